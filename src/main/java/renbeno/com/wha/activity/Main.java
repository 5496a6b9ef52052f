/*
 * Home screen shown after login. It reads the login and staff values from the "ip_address"
 * preferences file, sends the user back to LoginPage when LoginStatus is "false", and wires each
 * tile to another activity, some with extras built from programpath and userId. Order, work order
 * and PM counters come from getStatus, which runs on create, on resume and every five seconds
 * while resumed, until onPause cancels the Timer; each reply is stored in fields and drawn by
 * setView. checkUpdate offers a download when the server's version number is above the local one,
 * and back and logout each need a second press within two seconds.
 */
package renbeno.com.wha.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.javiersantos.appupdater.AppUpdater;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import renbeno.com.wha.R;
import renbeno.com.wha.api.APIService;
import renbeno.com.wha.checkitem.Checkitem01;
import renbeno.com.wha.customtab.CustomTabActivityHelper;
import renbeno.com.wha.model.Status;
import renbeno.com.wha.model.WO;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Main extends AppCompatActivity {
	/**
	 * Request code that onRequestPermissionsResult handles itself; any other code goes to the
	 * superclass.
	 */
	private static final int REQUEST_CAMERA_RESULT = 1;
	/**
	 * Name of the preferences file that holds programpath, userId, the Staff values and
	 * LoginStatus.
	 */
	public static final String mypreference = "ip_address";
	int backpass=0;
	private CustomTabActivityHelper mCustomTabActivityHelper;
	ImageView img_machine;
	SharedPreferences sharedpreferences;
	TextView txt_logout, txt_user_login,txt_jobfriendcount;
	private String programpath,pm;
	String userId;
	/**
	 * Counter strings from the last getStatus reply, read by setView; they stay null until the
	 * first reply arrives.
	 */
	private String total_wo,total_pm,total_order, LoginStatus, inv_threshold, wo;
	private Button btn_checkitem;
	private TextView ball_wo,ball_pm,ball_inv;
	private TextView txt_item;
	private ConstraintLayout img_inv, icon_pm, icon_jobtake, icon_tellservice, jobRequestNewLayout, dashboardLayout, woOrderLayout;
	private ImageView img_picall, icon_jobcomplete,ic_pm,ic_jobclose,ic_jobwaitclose,ic_jobreceive,imageView,ic_logout;
	private AVLoadingIndicatorView progressBar, progressBar3, invProgressBar, woOrderProgressBar;
	private ArrayList<WO> arrayListWo;
	private String IP;
	private TimerTask timerTask;
	private Timer timer;
	/**
	 * Set by the first press of back or logout and cleared by a Handler after 2000 ms. Both
	 * buttons share it, so a back press followed by a logout tap within that window counts as the
	 * second press.
	 */
	boolean doubleBackToExitPressedOnce = false;
	String jsonString;
	private TextView woOrderTextView;
	private String URL="";
	/**
	 * Parsed as an int in checkUpdate and compared with the server's number.
	 */
	private String version = "5";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		jobRequestNewLayout = findViewById(R.id.jobRequestNewLayout);
		jobRequestNewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Main.this, SelectJobRequestNewActivity.class));
			}
		});

		imageView = findViewById(R.id.imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Main.this, AllJob.class);
				// urlSave is only assigned further down in onCreate, but it is read at click time,
				// so by then it already holds the repair_order URL.
				intent.putExtra("url", urlSave);
				intent.putExtra("userid", userId);
				startActivity(intent);
			}
		});

		Log.e("#### PrintPageName ####","Main");


		ic_pm = findViewById(R.id.ic_pm);
		ic_pm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Main.this,RFIDActivity.class);
				startActivity(intent);
			}
		});

		progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar);
		progressBar3 = (AVLoadingIndicatorView) findViewById(R.id.progressBar3);
		invProgressBar = (AVLoadingIndicatorView) findViewById(R.id.invProgressBar);
		woOrderProgressBar = (AVLoadingIndicatorView) findViewById(R.id.woOrderProgressBar);
		woOrderTextView = (TextView) findViewById(R.id.woOrderTextView);

		dashboardLayout = findViewById(R.id.dashboardLayout);
		dashboardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Main.this,AllJob.class);
				// Same as above: urlPlan is read at click time, after onCreate has built it.
				intent.putExtra("url", urlPlan);
				startActivity(intent);
			}
		});

		woOrderLayout = findViewById(R.id.woOrderLayout);
		woOrderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Main.this,OrderActivity.class);
				intent.putExtra("jsonString", jsonString);
				startActivity(intent);
			}
		});


		// Clears the launcher icon badge each time the screen is created.
		ShortcutBadger.applyCount(getApplicationContext(), 0);
		sharedpreferences = getSharedPreferences(mypreference,
				Context.MODE_PRIVATE);
		// Any missing key falls back to an empty string, so an absent LoginStatus is "" rather
		// than "false".
		programpath = sharedpreferences.getString("programpath",   "");
		userId = sharedpreferences.getString("userId",   "");
		StaffCODE  = sharedpreferences.getString("StaffCODE",   "");
		StaffNAME  = sharedpreferences.getString("StaffNAME",   "");
		StaffDEPT  = sharedpreferences.getString("StaffDEPT",   "");
		StaffLevel = sharedpreferences.getString("StaffLevel",   "");
		StaffFAC = sharedpreferences.getString("StaffFAC",   "");
		Log.e("kkk", StaffFAC);

		editor = sharedpreferences.edit();
		// With programpath P and userId "7", this gives P + "repair_order.php?userId=7".
		// programpath must therefore end with a slash for the path to join correctly.
		urlSave = programpath +   "repair_order.php?userId="+userId;
		urlPlan = programpath +   "PMII_barcode_vt/overview.php?state=";

		ball_wo = (TextView) findViewById(R.id.ball_wo);
		ball_pm = (TextView) findViewById(R.id.ball_pm);
		ball_inv = (TextView) findViewById(R.id.ball_inv);

		img_inv = findViewById(R.id.img_inv);
		img_inv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(getApplicationContext(), ShowInv.class);
				startActivity(intent);
			}
		});



		LoginStatus = sharedpreferences.getString("LoginStatus", "");

		// Only the exact value "false" redirects. finish() takes Main off the back stack, but the
		// rest of onCreate still runs, including the first getStatus.
		if (LoginStatus.equals("false")) {
			Intent intent = new Intent(getApplicationContext(), LoginPage.class);
			startActivity(intent);
			this.finish();
		}

		icon_pm = findViewById(R.id.icon_pm);
		icon_pm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(Main.this, PMActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("programpath", programpath);
				startActivity(intent);
			}
		});

		// Badges and their spinners start hidden until setView decides from the server counts.
		ball_wo.setVisibility(View.GONE);
		ball_pm.setVisibility(View.GONE);
		ball_inv.setVisibility(View.GONE);

		invProgressBar.setVisibility(View.GONE);
		progressBar3.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		txt_user_login = (TextView) findViewById(R.id.txt_);
		txt_user_login.setText(StaffNAME);

		ic_logout = (ImageView) findViewById(R.id.icon_logout);
		ic_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// A second tap within two seconds writes LoginStatus "false", so the next Main
				// start redirects to login. commit() writes synchronously before the activity
				// finishes.
				if (doubleBackToExitPressedOnce) {
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putString("LoginStatus", "false");
					editor.commit();
					Intent intent = new Intent(getApplicationContext(), LoginPage.class);
					startActivity(intent);
					finish();
				} else {
					doubleBackToExitPressedOnce = true;
					Toast.makeText(getApplicationContext(),"กดอีกครั้งเพื่อออกจากระบบ",
							Toast.LENGTH_SHORT).show();

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							doubleBackToExitPressedOnce = false;
						}
					}, 2000);
				}
			}
		});

		icon_tellservice = (ConstraintLayout) findViewById(R.id.icon_tellserviceLayout);
		icon_tellservice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(getApplicationContext(), JobStartBegin.class);
				startActivity(intent);
			}
		});


		icon_jobtake = (ConstraintLayout) findViewById(R.id.icon_jobtake);
		icon_jobtake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), JobReceive01.class);
				startActivity(intent);
			}
		});

		btn_checkitem = findViewById(R.id.btn_checkitem);
		btn_checkitem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Main.this, Checkitem01.class));
			}
		});

		// onResume also calls getStatus right after onCreate, so opening the screen sends two
		// status requests.
		getStatus(userId);
		checkUpdate(version);
	}

	/**
	 * Builds a client for the fixed update server, fetches the latest version as text and compares
	 * both values as ints. For example, a server reply of "6" against a local "5" shows the
	 * dialog, and its positive button opens the pmii6.apk address with ACTION_VIEW. A null body or
	 * a failed call shows nothing.
	 */
	private void checkUpdate(String version) {
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://updates.example/pmii/")
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		APIService api = retrofit.create(APIService.class);

		Call<String> call = api.checkUpdate();
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {

				if (response.body() == null) return;

				int versionServer = Integer.parseInt(response.body());
				int versionMobile = Integer.parseInt(version);

				if (versionServer > versionMobile) {

					AlertDialog dialog = new AlertDialog.Builder(Main.this)
							.setMessage("กรุณาติดตั้งเวอร์ชั่นล่าสุด")
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The file name carries the server's version number, so a
									// reply of 6 links to pmii6.apk.
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://updates.example/pmii/pmii" + versionServer + ".apk"));
									startActivity(intent);
								}
							})
							.setNegativeButton(android.R.string.no, null)
							.show();
					// The dialog's buttons exist only after show(), which is why the recolouring
					// comes after it.
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
					dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// A new AppUpdater starts on every resume. It is made non-cancelable, and its dismiss and
		// do-not-show-again buttons get empty labels.
		AppUpdater appUpdater = new AppUpdater(this);
		appUpdater.start();
		appUpdater.setCancelable(false);
		appUpdater.setButtonDismiss("");
		appUpdater.setButtonDoNotShowAgain("");

		// Refreshes the counters at once; the timer then takes over after the first five seconds.
		getStatus(userId);

		try {
			// A new Timer is created on every resume because onPause cancels the old one, and a
			// cancelled java.util.Timer cannot be scheduled again.
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					Log.e("RELOAD", "Status");
					// Runs on the Timer's thread. getStatus only enqueues the request, and
					// Retrofit on Android delivers the callbacks on the main thread, where setView
					// touches the views.
					getStatus(userId);
				}
			};
			timer.schedule(timerTask, 5000, 5000);
		} catch (IllegalStateException e) {
			Log.i("Damn", "resume error");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops polling while the screen is not in front.
		timer.cancel();
	}

	/**
	 * The permission result call back, get invoke when user allows or denies
	 * permission
	 */
	@Override
	public void onRequestPermissionsResult(
			int requestCode, String[] permissions,
			int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CAMERA_RESULT: {
				// For the camera request, a grant returns and a denial only breaks; neither case
				// takes further action.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					return;
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(
						requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms of the first falls through to the default back behaviour,
		// which closes the screen.
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
			return;
		}

		this.doubleBackToExitPressedOnce = true;
		Toast.makeText(this, "กดอีกครั้งเพื่อออก",
				Toast.LENGTH_SHORT).show();

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);
	}

	ImageView ic_setting, ic_save, ic_plan;
	String StaffCODE,StaffNAME, urlPlan, urlSave;
	private String StaffDEPT,StaffLevel,StaffFAC;
	String data;
	SharedPreferences.Editor editor;
	String success;

	/**
	 * Builds a new Retrofit client against programpath on every call. A response stores the three
	 * counters and redraws them, one without a body changes nothing, and a failure only shows a
	 * toast.
	 */
	private void getStatus(String userId) {
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(programpath)
				.addConverterFactory(GsonConverterFactory.create()).build();
		APIService api = retrofit.create(APIService.class);

		Call<Status> call = api.getStatus(userId);
		call.enqueue(new Callback<Status>() {
			@Override
			public void onResponse(Call<Status> call, Response<Status> response) {

				if (response.body() == null) return;
				total_order = response.body().getTotalOrder();
				total_wo = response.body().getTotalWo();
				total_pm = response.body().getTotalPm();

				// Redraws from the fields, so the counters from the latest reply replace the
				// earlier ones.
				setView();
			}

			@Override
			public void onFailure(Call<Status> call, Throwable t) {
				Toast.makeText(Main.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Draws the three counters from the stored strings. The order tile is hidden completely while
	 * total_order is null; it stays visible with its badge and spinner hidden when the count is
	 * "0". The PM and work order badges hide together with their spinners on "0". Counts of 10 or
	 * more get one space on each side and smaller ones get two, so "7" shows as "  7  " and "12"
	 * as " 12 ", keeping the badge widths close.
	 */
	private void setView() {
		if (total_order != null) {
			woOrderLayout.setVisibility(View.VISIBLE);
			if (!total_order.equals("0")) {
				if (Integer.parseInt(total_order) >= 10) {
					woOrderTextView.setText(" " + total_order + " ");
				} else {
					woOrderTextView.setText("  " + total_order + "  ");
				}
				woOrderTextView.setVisibility(View.VISIBLE);
				woOrderProgressBar.setVisibility(View.VISIBLE);
			} else {
				woOrderTextView.setVisibility(View.INVISIBLE);
				woOrderProgressBar.setVisibility(View.INVISIBLE);
			}
		}else{
			woOrderLayout.setVisibility(View.GONE);
		}

		// PM badge, paired with progressBar3.
		if(total_pm.equals("0")) {
			ball_pm.setVisibility(View.GONE);
			progressBar3.setVisibility(View.GONE);
		}else{
			if (Integer.parseInt(total_pm) >= 10) {
				ball_pm.setText(" " + total_pm + " ");
			} else {
				ball_pm.setText("  " + total_pm + "  ");
			}
			ball_pm.setVisibility(View.VISIBLE);
			progressBar3.setVisibility(View.VISIBLE);
		}

		// Work order badge, paired with progressBar.
		if(total_wo.equals("0")) {
			ball_wo.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}else{
			if (Integer.parseInt(total_wo) >= 10) {
				ball_wo.setText(" " + total_wo + " ");
			} else {
				ball_wo.setText("  " + total_wo + "  ");
			}
			ball_wo.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}
}
