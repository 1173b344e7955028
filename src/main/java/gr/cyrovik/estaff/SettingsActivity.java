/*
 * Lets the user enter a site code and password, which are kept in the "cyrovik" preferences that
 * RefreshTask reads. Saving stores them, opens RefreshActivity and closes this screen. Google
 * sign-in is the other way in: the user picks an account, and GetUsernameTask gets an OAuth token
 * on a worker thread. It posts the token and the device time zone to the server, then fills both
 * fields from the reply and clicks save. If the user first has to grant access, onActivityResult
 * runs the task again with the remembered account.
 */
package gr.cyrovik.estaff;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.SignInButton;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SettingsActivity extends MyActivity {
	
	EditText codeEdit, passwordEdit;
	Button saveButton;
	SignInButton googleButton;
	TextView signup;
    /**
     * Request codes that tell onActivityResult which activity returned.
     */
    static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
    String mEmail; // Received from newChooseAccountIntent(); passed to getToken()  
    static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1001;
	
    /**
     * The "oauth2:" prefix asks GoogleAuthUtil.getToken for an OAuth2 access token with these
     * scopes.
     */
    String SCOPE = "oauth2:email profile";
    
	/**
	 * Overlay shown while GetUsernameTask runs.
	 */
	RelativeLayout progress;

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		codeEdit = (EditText)findViewById(R.id.codeEdit);
		passwordEdit = (EditText)findViewById(R.id.passwordEdit);
		saveButton = (Button)findViewById(R.id.saveButton);
		googleButton = (SignInButton)findViewById(R.id.sign_in_button);

		progress = (RelativeLayout)findViewById(R.id.progress);
		
		
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved before RefreshActivity starts, so it reads the new credentials.
				save();
				Intent intent = new Intent(getBaseContext(), RefreshActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		googleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pickUserAccount();
			}
		});

		signup = (TextView)findViewById(R.id.signup);
		signup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			      Intent i = new Intent(Intent.ACTION_VIEW);
			      i.setData(Uri.parse("http://vendor.example"));
			      startActivity(i);
			}
		});
		
		// Fields stay blank until credentials have been saved once.
		load();
	}
	
	private void pickUserAccount() {
	    // Only Google accounts are offered.
	    String[] accountTypes = new String[]{"com.google"};
	    Intent intent = AccountPicker.newChooseAccountIntent(null, null,
	            accountTypes, false, null, null, null, null);
	    startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
	}
	
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	    if (requestCode == REQUEST_CODE_PICK_ACCOUNT) { // Receiving a result from the AccountPicker

	        // A cancelled picker does nothing.
	        if (resultCode == RESULT_OK) {
	            mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
	            new GetUsernameTask(SettingsActivity.this, mEmail, SCOPE).execute();
	        }
	        
	    } else if (requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR){
	        // Runs after the user has answered the access request, using the same mEmail.
	        if (resultCode == RESULT_OK) {
	            new GetUsernameTask(SettingsActivity.this, mEmail, SCOPE).execute();
	        }
	    }
	}
	
	public void load() {
		SharedPreferences sharedPref = getSharedPreferences("cyrovik", Context.MODE_PRIVATE);
		
		codeEdit.setText(sharedPref.getString("site_code", ""));
		passwordEdit.setText(sharedPref.getString("site_password", ""));
	}
	
	public void save() {
		SharedPreferences sharedPref = getSharedPreferences("cyrovik", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		
		editor.putString("site_code", codeEdit.getText().toString());
		editor.putString("site_password", passwordEdit.getText().toString());
		
		// commit writes at once, before the next activity starts.
		editor.commit();
	}
	

	
    /**
     * Non-static inner class, so it can reach the activity's views and startActivityForResult.
     */
    public class GetUsernameTask extends AsyncTask<Void, Void, Void> {
        Activity mActivity;
        String mScope;
        String mEmail;

        GetUsernameTask(Activity activity, String name, String scope) {
            this.mActivity = activity;
            this.mScope = scope;
            this.mEmail = name;
        }

        /**
         * Executes the asynchronous job. This runs when you call execute()
         * on the AsyncTask instance.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // worker threads are reused, so prepare a looper only once per thread
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // Views can be changed only on the UI thread, so showing and hiding the overlay go
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	progress.setVisibility(View.VISIBLE);
                    }
                });
                // Blocks while the token is fetched, which is why it runs in doInBackground.
                String token = GoogleAuthUtil.getToken(mActivity, mEmail, mScope);
                
                
                List<NameValuePair> data = new ArrayList<NameValuePair>();
                data.add(new BasicNameValuePair("token", token));
                // The device's time-zone ID, such as "Europe/Athens".
                data.add(new BasicNameValuePair("timezone", TimeZone.getDefault().getID()));
                String content = Utilities.post(App.baseurl + "/getEStaffSite", data);
                
		    	JSONObject json = new JSONObject(content);

    			if (json.has("error"))
				{
    				Log.e("JSON", content);
					// Here the value of "error" itself becomes the message that the toast shows.
					throw new Exception(json.getString("error"));
				}
    			
    			
    			final String site = json.getString("site");
    			final String password = json.getString("password");
    			
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	codeEdit.setText(site);
                		passwordEdit.setText(password);
                		// Triggers the save listener, which stores the values, opens
                		// RefreshActivity and finishes this activity.
                		saveButton.performClick();
                    }
                });
                
            } catch (UserRecoverableAuthException userAuthEx) {
                // Start the user recoverable action using the intent returned by
                // getIntent()
                startActivityForResult(
                        userAuthEx.getIntent(),
                        REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
            } catch (final Exception e) {
                // Some other type of unrecoverable exception has occurred.
                // Report and log the error as appropriate for your app.
            	final String msg = e.getMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	Toast.makeText(mActivity, "Something went wrong: " + msg,  Toast.LENGTH_LONG).show();
                    }
                });
                Log.e("JSON", e.toString());
            }
            
            // Runs on every path, success or failure, so the overlay is always hidden.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	progress.setVisibility(View.GONE);
                }
            });
            return null;
        }
    }
}
