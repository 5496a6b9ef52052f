/*
 * Screen that only inflates the activity_main_nav layout on creation; it keeps no state and
 * handles no input.
 */
package renbeno.com.wha.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import renbeno.com.wha.R;

public class MainNavActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_nav);
	}
}
