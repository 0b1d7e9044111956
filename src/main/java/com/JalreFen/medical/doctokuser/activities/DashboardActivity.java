/*
 * Serves as the home screen: six tiles open other screens, while bar colours and images come from
 * AppManager settings. init wires the views and tiles and routes the update dialog's two buttons
 * to this activity's onClick. It also deletes locally saved searches dated before today.
 * versionCheck then posts the group and user ids to the server. If the server's dotted version is
 * higher than the installed one, the prepared dialogView is shown in a non-cancelable AlertDialog,
 * and onClick later reads the alertDialog and appUpgrade that this response set.
 */
package com.JalreFen.medical.doctokuser.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JalreFen.medical.R;
import com.JalreFen.medical.myapplication.netconnect.ConnectionDetector;
import com.JalreFen.medical.myapplication.parsing.Parser;
import com.JalreFen.medical.myapplication.utils.AppManager;
import com.JalreFen.medical.myapplication.utils.BaseAppActivity;
import com.JalreFen.medical.myapplication.utils.CurrentSearch;
import com.JalreFen.medical.myapplication.utils.Model;
import com.JalreFen.medical.myapplication.utils.configureURL;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DashboardActivity extends BaseAppActivity implements View.OnClickListener {

	private ImageView imageBack;
	private Model model;
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;
	/**
	 * Holds the saved searches read in init; dateList, FilterDateList and mDateList hold the
	 * parsed dates, the dates before today, and those dates reformatted as strings for deletion.
	 */
	private ArrayList<CurrentSearch> mStatusList = new ArrayList<CurrentSearch>();
	private final static String TAG=DashboardActivity.class.getSimpleName();
	private ProgressDialog pDialog;
	private TextView headertext;
	/**
	 * Set by the first back press and cleared by a delayed runnable, so exiting takes two presses
	 * within two seconds.
	 */
	private Boolean doubleBackToExitPressedOnce = false;
	private ArrayList<String> mDateList = new ArrayList<String>();
	RelativeLayout mLayout;
	TextView mThanks, mUpdate;
	private Date end = null;
	private Date start = null;
	View dialogView;
	private ArrayList<Date> dateList = new ArrayList<>();
	private ArrayList<Date> FilterDateList = new ArrayList<>();
	private TextView mTxtPlanner, mTxtFavourite, mTxtStatus, mTxtTipsnews, mTxtBookNow, mTxtProfile;
	private LinearLayout mPlanner, mFavourite, mStatus, mBook, mTips, mProfile, mParent;
	Dialog dialog;
	private Toolbar toolbar;
	AlertDialog alertDialog;
	Context context;
	private AppManager mAppManager;
	ImageView mBg, mLogo;
	View mView1, mView2, mView3, mView4, mView5;
	Window window;
	private ConnectionDetector cd;
	/**
	 * Copied from Parser.appUpgrade when the version response parses; onClick treats "1" as
	 * closing the whole task on No and "0" as only dismissing the dialog.
	 */
	String appUpgrade;
	Animation slide_down, slide_up;
	RequestQueue requestQueue;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_activity);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// init must run first because the version response handler uses context and dialogView,
		// and getParams uses mAppManager, all of which init assigns.
		init();
		versionCheck();

	}

	@SuppressLint("Recycle")
	private void init(){
		window = this.getWindow();
		// Drawing system bar backgrounds and clearing translucent status are both needed for the
		// status bar colour set in setAppTheme to show.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		mAppManager = AppManager.getInstance(this);
		cd = new ConnectionDetector(this);
		model=new Model();
		toolbar = findViewById(R.id.toolbar);
		context = this;
		// Inflated once here with both buttons sent to onClick; versionCheck later places this
		// same view inside the update AlertDialog.
		dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_display, null);
		TextView mUpdate = dialogView.findViewById(R.id.txtUpdate);
		TextView mNo = dialogView.findViewById(R.id.txtNo);
		mNo.setOnClickListener(DashboardActivity.this);
		mUpdate.setOnClickListener(DashboardActivity.this);
		if (toolbar != null) {
			toolbar.setTitleTextColor(Color.WHITE);
			setSupportActionBar(toolbar);
			getSupportActionBar().setTitle("home");
			headertext=findViewById(android.R.id.text1);
			imageBack=findViewById(android.R.id.icon2);
			headertext.setText("");
			headertext.setTypeface(configureURL.ExternalLight(getApplicationContext()));
			imageBack.setVisibility(View.INVISIBLE);
		}
		// Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException
		// on anything else, so the stored theme colours must be in that form.
		toolbar.setBackgroundColor(Color.parseColor(mAppManager.getColorPrimary()));

		mBg = findViewById(R.id.img_bg);
		mLogo = findViewById(R.id.img_logo);
		mView1 =findViewById(R.id.view1);
		mView2 =findViewById(R.id.view2);
		mView3 =findViewById(R.id.view3);
		mView4 =findViewById(R.id.view4);
		mView5 =findViewById(R.id.view5);
		// Runs after window and the five accent views are assigned, since it colours all of them.
		setAppTheme();
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		set(navMenuTitles);
		mPlanner = findViewById(R.id.planner);
		mFavourite = findViewById(R.id.fav);
		mStatus = findViewById(R.id.status);
		mTips = findViewById(R.id.tips);
		mBook = findViewById(R.id.book);
		mProfile = findViewById(R.id.profile);
		mTxtPlanner = findViewById(R.id.txt_planner);
		mTxtFavourite = findViewById(R.id.txt_favourite);
		mTxtStatus = findViewById(R.id.txt_status);
		mTxtTipsnews = findViewById(R.id.txt_tipnews);
		mTxtBookNow = findViewById(R.id.txt_booknow);
		mTxtProfile = findViewById(R.id.txt_profile);

		mTxtPlanner.setTypeface(configureURL.Externalbold(getApplicationContext()));
		mTxtFavourite.setTypeface(configureURL.Externalbold(getApplicationContext()));
		mTxtStatus.setTypeface(configureURL.Externalbold(getApplicationContext()));
		mTxtTipsnews.setTypeface(configureURL.Externalbold(getApplicationContext()));
		mTxtBookNow.setTypeface(configureURL.Externalbold(getApplicationContext()));
		mTxtProfile.setTypeface(configureURL.Externalbold(getApplicationContext()));

		// Delete saved searches dated before today
		CommentsDataSource dataSource= new CommentsDataSource(DashboardActivity.this);
		dataSource.open();
		// Only entered when the store returns a non-empty list; getAllTodaysSearch is called again
		// on the next line to fill mStatusList.
		if(dataSource.getAllTodaysSearch()!=null && dataSource.getAllTodaysSearch().size()!=0){
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				// Formatting today and parsing it back drops the time of day, so end is today's
				// midnight and compares equally with dates parsed from "dd/MM/yyyy" strings.
				end=dateFormat.parse(dateFormat.format(new Date()));
				mStatusList=dataSource.getAllTodaysSearch();
				for(int k=0;k<mStatusList.size();k++){
					String date= mStatusList.get(k).getDate().trim();

					SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
					// d starts as the current time, so when a stored date fails to parse, the
					// stack trace is printed, nothing is added to dateList and the printed value
					// is now.
					Date d = new Date();
					try {
						d = fmt.parse(date);
						dateList.add(d);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					System.out.println(d);

				}

				for(int m=0;m<dateList.size();m++){
					// Strictly before today: a record dated yesterday parses to yesterday's
					// midnight, which end is after, so it is kept for deletion; one dated today
					// equals end and is left alone.
					if(end.after(dateList.get(m))){
						FilterDateList.add(dateList.get(m));
					}
				}

				for(int p=0;p<FilterDateList.size();p++){
					// Dates go back to the same "dd/MM/yyyy" text, because PrevSearchDeleteComment
					// deletes by date string; several records sharing a date produce repeated
					// calls with that string.
					SimpleDateFormat fmt1 = new SimpleDateFormat("dd/MM/yyyy");
					String str = fmt1.format(FilterDateList.get(p));
					mDateList.add(str);
				}

				for(int h=0;h<mDateList.size();h++){
					dataSource.PrevSearchDeleteComment(mDateList.get(h));
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Closed after the purge whether or not anything was deleted or a ParseException occurred.
		dataSource.close();

		mPlanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mPlannerIntent = new Intent(DashboardActivity.this, BookingHistoryActivity.class);
				startActivity(mPlannerIntent);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				// Five tiles finish the dashboard after starting their screen; the tips tile below
				// does not, so back returns here from it.
				finish();
			}
		});
		mFavourite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mFavIntent = new Intent(DashboardActivity.this, FavouriteActivity.class);
				startActivity(mFavIntent);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				finish();
			}
		});
		mStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mStatusIntent = new Intent(DashboardActivity.this, StatusTokenActivity.class);
				startActivity(mStatusIntent);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				finish();
			}
		});
		mTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mTipsIntent = new Intent(DashboardActivity.this, PatientsListActivity.class);
				startActivity(mTipsIntent);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			}
		});
		mBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mBookIntent = new Intent(DashboardActivity.this, BookingHomeActivity.class);
				startActivity(mBookIntent);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				finish();
			}
		});
		mProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mProfileIntent = new Intent(DashboardActivity.this, SettingsActivity.class);
				startActivity(mProfileIntent);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				finish();
			}
		});
	}

	private void setAppTheme() {
		Glide.with(this).load(mAppManager.getBackground()).into(mBg);
		Glide.with(this).load(mAppManager.getLogo()).into(mLogo);
		// setStatusBarColor exists only from Lollipop, so older devices keep the default status
		// bar colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.setStatusBarColor(Color.parseColor(mAppManager.getColorPrimaryDark()));
		}
		mView1.setBackgroundColor(Color.parseColor(mAppManager.getAccentColor()));
		mView2.setBackgroundColor(Color.parseColor(mAppManager.getAccentColor()));
		mView3.setBackgroundColor(Color.parseColor(mAppManager.getAccentColor()));
		mView4.setBackgroundColor(Color.parseColor(mAppManager.getAccentColor()));
		mView5.setBackgroundColor(Color.parseColor(mAppManager.getAccentColor()));
	}


	@Override
	public void onBackPressed() {
		// A second press inside the two-second window ends the task with finishAffinity where
		// available (Jelly Bean and later), then ends the process with System.exit.
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				finishAffinity();
			}
			System.exit(0);
			return;
		}
		this.doubleBackToExitPressedOnce = true;
		Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

		// Resets the flag after 2000 ms, so a second press arriving later only shows the toast
		// again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// requestQueue is created in versionCheck during onCreate; stopping it halts dispatch of
		// any request still pending.
		requestQueue.stop();
	}

	/**
	 * Builds a centred, transparent-backed, non-cancelable two-button dialog; Yes sends the task
	 * to the back and kills the process, No only dismisses.
	 */
	private void ExitApp(String mTitle, String mMessage) {
		dialog = new Dialog(this, R.style.MyCustomTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.two_button_dialoge);

		mLayout = dialog.findViewById(R.id.relativeone11);
		TextView mTextTitle = dialog.findViewById(R.id.txt_title);
		TextView mTextMessage = dialog.findViewById(R.id.txt_messgae);
		Button mBtnYes = dialog.findViewById(R.id.btn_ok);
		Button mBtnNo = dialog.findViewById(R.id.btn_cancel);

		mTextTitle.setText(mTitle);
		mTextMessage.setText(mMessage);

		mBtnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				moveTaskToBack(true);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(1);
			}
		});
		mBtnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}



	@Override
	public void onClick(View v) {
		// Handles the two buttons of dialogView, which are only visible after versionCheck has
		// created and shown alertDialog.
		switch (v.getId()) {
			case R.id.txtUpdate:
				// Opens the store page with ACTION_VIEW, then dismisses the dialog and finishes
				// the dashboard.
				Intent i = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.JalreFen.medical&hl=en_IN"));
				startActivity(i);
				alertDialog.dismiss();
				finish();
				break;
			case R.id.txtNo:
				// appUpgrade comes from the version response; "1" closes every activity in the
				// task, while "0" lets the user stay on the dashboard.
				if(appUpgrade.equals("1")) {
					Log.d(TAG, "onClick: clicked======1");
					alertDialog.dismiss();
					finishAffinity();
				} else if (appUpgrade.equals("0")) {
					Log.d(TAG, "onClick: clicked======0");
					alertDialog.dismiss();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Posts a form request and, when the response parses, compares the installed versionName with
	 * the server's version component by component.
	 */
	public void versionCheck() {
		String url = configureURL.URL_VERSION_CHECK;
		Log.d(TAG, "versionUrl===== " + url);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("version response" + response);
						try {
							// Parser.getVersion reports success and leaves the result in its
							// static fields versionNumber and appUpgrade, which are read right
							// after.
							if (Parser.getVersion(response)) {
								String apiVersion = Parser.versionNumber;
								appUpgrade = Parser.appUpgrade;
								Log.d(TAG, "apiVersion: " + apiVersion);
								PackageManager manager = context.getPackageManager();
								PackageInfo info = null;
								try {
									info = manager.getPackageInfo(
											context.getPackageName(), 0);
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}
								String appVersion = info.versionName;
								Log.d(TAG, "app Version===" + appVersion);
								String[] oldVer = appVersion.split("\\.");
								String[] newVer = apiVersion.split("\\.");
								// Only the shared prefix is compared: installed "1.2.9" against
								// server "1.3" matches at 1, then 2 < 3 shows the dialog; "2.0"
								// against "1.9" breaks at 2 > 1; "1.2" against "1.2.1" compares
								// equal and shows nothing.
								int minLength = Math.min(oldVer.length, newVer.length);

								// The first differing component decides whether an update is offered
								for (int i = 0; i < minLength; i++) {
									// A non-numeric component throws NumberFormatException, which
									// the outer catch prints, so no dialog appears.
									int oldVp = Integer.valueOf(oldVer[i]);
									int newVp = Integer.valueOf(newVer[i]);
									if (oldVp > newVp) {
										break;
									}
									if (oldVp < newVp) {
										// Reuses the single dialogView from init; with cancel and
										// outside touch disabled, only its two buttons can close
										// the dialog.
										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
										alertDialogBuilder.setView(dialogView);
										alertDialog = alertDialogBuilder.create();
										alertDialog.show();
										alertDialog.setCancelable(false);
										alertDialog.setCanceledOnTouchOutside(false);
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Each Volley error type is matched but no branch acts, so a failed check
						// leaves the dashboard without any dialog.
						if (error instanceof NetworkError) {
						} else if (error instanceof ServerError) {
						} else if (error instanceof AuthFailureError) {
						} else if (error instanceof ParseError) {
						} else if (error instanceof NoConnectionError) {
						} else if (error instanceof TimeoutError) {
						}
					}
				}
		){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {


				// Sent as the POST form body: the group and user ids stored in AppManager.
				Map<String, String> params = new HashMap<String, String>();

				params.put("group_id", mAppManager.getGroupId());
				params.put("user_id", mAppManager.getUserId());
				Log.d(TAG, "VersionParams====: " +params);

				return params;


			}
		};
		// A fresh queue is made on each call and its cache cleared before the request is added, so
		// the response is not taken from an earlier cached reply.
		requestQueue = Volley.newRequestQueue(this);
		requestQueue.getCache().clear();
		requestQueue.add(stringRequest);
	}
}
