/*
 * Shows a PIN entry screen for one employee, with the expected pin, the employee id and a list
 * position passed in as extras. Taps add the tapped views' tags to keys. OK compares keys with the
 * pin: a mismatch clears keys, and a match returns the position with RESULT_OK. If the employee
 * has not accepted the terms, a match goes through TermsActivity first. Cancel returns
 * RESULT_CANCELED.
 */
package gr.cyrovik.estaff;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import gr.cyrovik.estaff.Model.EmployeeObject;

import java.math.BigInteger;

public class KeyboardActivity extends MyActivity {
    ImageButton btnOk, btnCancel;
    String keys = "";
    /**
     * Each of these defaults to -1 when the caller leaves the extra out.
     */
    int pin, position, employeeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard);
        this.pin = getIntent().getIntExtra("pin", -1);
        this.position = getIntent().getIntExtra("position", -1);
        this.employeeId = getIntent().getIntExtra("employeeId", -1);
        btnOk = (ImageButton) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The empty check avoids BigInteger throwing on "". The comparison is numeric, so
                // "0042" matches pin 42.
                if ("".equals(KeyboardActivity.this.keys) || !new BigInteger(KeyboardActivity.this.keys).equals(BigInteger.valueOf(KeyboardActivity.this.pin))) {
                    Toast.makeText(KeyboardActivity.this.getBaseContext(), getResources().getString(R.string.wrong_pin), Toast.LENGTH_LONG).show();

                    KeyboardActivity.this.keys = "";
                } else {
                    // The employee is read again from the database, so the accepted flag matches
                    // the current row.
                    EmployeeObject employee=App.getEmployee(KeyboardActivity.this.employeeId);
                    if (!employee.accepted) {
                        Intent ii = new Intent(KeyboardActivity.this.getBaseContext(), TermsActivity.class);
                        ii.putExtra("employeeId", employee.id);
                        // The result of this launch arrives in onActivityResult under the same
                        // TERMS request code.
                        KeyboardActivity.this.startActivityForResult(ii, MainActivity.TERMS);
                    } else {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("position", KeyboardActivity.this.position);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                }
            }
        });
        btnCancel = (ImageButton) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardActivity.this.keys = "";
                Intent returnIntent = new Intent();

                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });
    }

    public void click(View v) {
        // Appends the tapped view's tag as text, so a tag of 4 after "12" gives "124".
        this.keys += v.getTag();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an accepted terms screen finishes the keypad; any other result leaves it open, with
        // the entered digits still in keys.
        if (requestCode == MainActivity.TERMS) {
            if (resultCode == RESULT_OK) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("position", KeyboardActivity.this.position);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
    }
}
