/*
 * Shows the terms page from app assets, with the file name taken from a string resource. Accepting
 * sets accepted to 1 on the employee row and returns RESULT_OK with the same employeeId to the
 * caller.
 */
package gr.cyrovik.estaff;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;

public class TermsActivity extends MyActivity {

	int employeeId;
	String keys = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms);
		
		// Is -1 when the caller passes no id, and the update then targets id -1.
		employeeId = getIntent().getIntExtra("employeeId", -1);
		
		WebView myWebView = (WebView) findViewById(R.id.webView);
		myWebView.loadUrl("file:///android_asset/" + getResources().getString(R.string.terms));
		
		final Button acceptButton = (Button)findViewById(R.id.checkin);
		acceptButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// save to db
				ContentValues values = new ContentValues();
				values.put("accepted", 1);
				App.db.update("employee", values, "id="+employeeId, null);
				
				Intent intent = new Intent();
				intent.putExtra("employeeId", employeeId);
				// Leaving with Back skips this, so the caller gets the default RESULT_CANCELED.
				setResult(RESULT_OK, intent);
				
				finish();
			}
		});
	}


}
