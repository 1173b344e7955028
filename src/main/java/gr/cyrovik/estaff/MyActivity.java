/*
 * Base activity for the app's screens; it only passes onStart through.
 */
package gr.cyrovik.estaff;

import androidx.appcompat.app.AppCompatActivity;

public class MyActivity extends AppCompatActivity {
    @Override
    protected void onStart() {
        super.onStart();
    }
}
