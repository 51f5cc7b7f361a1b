/*
 * Shows the command list for the selected tracking device and turns each tapped entry into a
 * confirmation or input dialog whose confirm button calls sendCommand. Which entries appear
 * depends on the device's model number and on a dash-separated flag string kept in AppData.
 * loadData fetches the device's stored settings into fields such as phone numbers, upload
 * interval, alarm switches and timer strings, and the dialogs use those fields to prefill their
 * inputs. onWebServiceReceive handles every reply: an accepted command shows a non-cancelable
 * waiting dialog, starts a fifty-second timeout and polls GetResponse through getResponseHandler
 * until the device answers or the attempts run out. The fields command, commandId,
 * getResponseTimes and the bak values are shared between one send and its polls, so a newer send
 * replaces the command being tracked.
 */
package com.fw.gps.dgtky.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fw.gps.dgtky.R;
import com.fw.gps.util.AppData;
import com.fw.gps.util.Application;
import com.fw.gps.util.WebService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own WebService requests and tells the replies apart by the request id this class
 * uses: 0 for settings, 1 and 10 for sends, 2 for polls.
 */
public class Setting extends BActivity implements WebService.WebServiceListener {
		
	/**
	 * Device model number resolved in onCreate. It decides which entries are listed and which
	 * command several dialogs send. It stays 0 when the selected device is not found in the device
	 * list.
	 */
	private int model = 0;
	
	/**
	 * Count of GetResponse polls made for the current command. It is set to 1 when polling starts
	 * and compared against 3, which allows at most three polls.
	 */
	private int getResponseTimes;
	
	/**
	 * Server id of the last accepted command, parsed from the send result and sent as CommandID on
	 * every poll.
	 */
	private int commandId;
	
	/**
	 * Type of the most recent command sent. When the send is accepted it decides which pending bak
	 * value gets committed.
	 */
	private String command;
	
	private Calendar mDate;
	
	/**
	 * Labels of the shown entries, in display order. showAlertDialog matches entries to actions by
	 * their text, and getView matches them to icons by the same text.
	 */
	private List<String> list;
	/**
	 * Maps each label text to a drawable id. getView unboxes the lookup result, so any label added
	 * to list needs a key here or its row fails when drawn.
	 */
	private Map<String, Integer> iconMap;
	
	/**
	 * Waiting dialog for the command being polled. It is null whenever no waiting dialog is
	 * showing, and the timeout task checks it before reporting a timeout.
	 */
	private Dialog loadingProgressDialog;
	
	private ListView listView;
	private MyListAdapter myListAdapter;
	
	/**
	 * These controls are used only by languageAndTimeZone. Its confirm listener reads them from
	 * these fields, so they always refer to the dialog built last.
	 */
	private AlertDialog.Builder builder;
	private LinearLayout linearLayout;
	private EditText input1;
	private EditText input2;
	private Spinner spinner1;
	
	/**
	 * Upload interval from the settings reply, 60 until one arrives. Most models read it as
	 * seconds (60, 600 or 3600 in the work-pattern spinner, any number in the upload_interval
	 * field). Models 180 and 181 read it as a spinner index.
	 */
	private int uploadTime = 60;
	/**
	 * Interval chosen in a dialog. It is copied into uploadTime only when an UPLOAD send is
	 * accepted.
	 */
	private int bakuploadTime = 60;
	
	/**
	 * Shared by both time pickers of the timer_switch dialog. Times are parsed and written in
	 * 24-hour HH:mm, for example 08:30.
	 */
	private Calendar calendar = Calendar.getInstance();
	SimpleDateFormat sdftime = new SimpleDateFormat("HH:mm");
	
	/**
	 * Comma-separated whitelist numbers from the settings reply. bakbmd holds the value just sent
	 * and replaces bmd when a WHITELIST1 send is accepted.
	 */
	private String bmd;
	private String bakbmd;
	/**
	 * Center number used to prefill every center-number dialog. bakcenterPhone replaces it only
	 * when a CENTER send is accepted.
	 */
	private String centerPhone;
	private String bakcenterPhone;
	/**
	 * SOS numbers from the settings reply. They prefill the sosnumber dialogs: three fields for
	 * models 17 and 18, two fields otherwise.
	 */
	private String sos1;
	private String sos2;
	private String sos3;
	/**
	 * Raw strings from the settings reply. POW "1" preselects boot, SPOF is "start-end" in HH:mm,
	 * VOX "1" preselects open, and TIM prefills the intelligent-mode interval.
	 */
	private String POW;
	private String SPOF;
	private String VOX;
	private String TIM;
	/**
	 * Alarm switches from the settings reply. They are used directly as spinner positions, where 0
	 * is close and 1 is open.
	 */
	int movealm;
	int remove;
	int senalm;
	
	/**
	 * Timeout timer for the command being polled. It is replaced on each accepted send and
	 * cancelled when polling ends.
	 */
	Timer timer;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android needs window features requested before setContentView, so this line must stay
		// above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView( R.layout.setting );
		
		// Login type 0 looks the selected device up by id in the shared device list and takes its
		// model. Any other login type reads the model saved in AppData. If the id is missing, or
		// an entry throws JSONException, model keeps 0.
		if( AppData.GetInstance( this ).getLoginType() == 0 ){
			for(int t = 0; t < Application.GetDeviceListArray().length(); t++){
				try {
					JSONObject device = Application.GetDeviceListArray().getJSONObject(t);
					if(AppData.GetInstance(this).getSelectedDevice()==device.getInt("id")){
						model = device.getInt("model");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}else{
			model = AppData.GetInstance( this ).getSelectedDeviceModel();
		}
		
		findViewById( R.id.button_back ).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById( R.id.button_list ).setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent _intent = new Intent();
				_intent.setClass(Setting.this, SettingRecord.class);
				startActivity(_intent);
			}
		});
		// The list is rebuilt on every creation. Flag-driven entries come first, then the model's
		// own entries, then the two common ones.
		list=new LinkedList<String>();
		// "-"-separated flags; a "1" enables the matching command entry
		if (AppData.GetInstance(this).getCommand().length()>0&&model!=69&&model!=106&&model!=75&&model!=17) {
			String[] command=AppData.GetInstance(this).getCommand().split("-");
			// Fewer than four parts adds nothing. For example "1-0-1-1" adds oiloff, setfence and
			// removefence in that order. A part that is not a number makes Integer.parseInt throw
			// NumberFormatException.
			if (command.length>=4) {
				if (Integer.parseInt(command[0])==1) {
					list.add(getResources().getString(R.string.oiloff));
				}
				if (Integer.parseInt(command[1])==1) {
					list.add(getResources().getString(R.string.oilon));
				}
				if (Integer.parseInt(command[2])==1) {
					list.add(getResources().getString(R.string.setfence));
				}
				if (Integer.parseInt(command[3])==1) {
					list.add(getResources().getString(R.string.removefence));
				}	
			}
		}
		// Models 69, 106, 75 and 17 skip the flags above and list a fixed set of their own. A
		// model matching none of these branches shows only any flag entries plus the two common
		// ones below.
		if(model==159){
			list.add(getResources().getString(R.string.work_pattern));
			list.add(getResources().getString(R.string.center_number));
			list.add(getResources().getString(R.string.whitelist));
			list.add(getResources().getString(R.string.voice_monitoring));
			list.add(getResources().getString(R.string.languageAndTimeZone));
			list.add(getResources().getString(R.string.removeAlert));
			list.add(getResources().getString(R.string.alarmVibration));
			list.add(getResources().getString(R.string.alarmDisplacement));
			list.add(getResources().getString(R.string.shutdown));
		}
		else if(model==69)
		{
			list.add(getResources().getString(R.string.startup));
			list.add(getResources().getString(R.string.turnedoff));
		}else if(model==180 || model==181){
			list.add(getResources().getString(R.string.work_pattern));
			list.add(getResources().getString(R.string.centernumber));
			list.add(getResources().getString(R.string.devicerestart));
			list.add(getResources().getString(R.string.devicesleep));
		}
		else if(model==106){
			list.add(getString(R.string.open_shock_alarm));
			list.add(getString(R.string.close_shock_alarm));
			list.add(getString(R.string.centernumber));
			list.add(getString(R.string.sosnumber));
			list.add(getResources().getString(R.string.penetrate));
			list.add(getString(R.string.intelligent_mode));
			list.add(getString(R.string.normal_mode));
			list.add(getString(R.string.power_saving_mode));
			list.add(getString(R.string.VOX));
			list.add(getString(R.string.name_upload));
			list.add(getString(R.string.upload_interval));
			list.add(getString(R.string.timer_switch));
			list.add(getString(R.string.devicerestart));
			list.add(getString(R.string.remote_shutdown));
		}
		else if(model==75){
			list.add(getResources().getString(R.string.oilon));
			list.add(getResources().getString(R.string.oiloff));
			list.add(getResources().getString(R.string.setfence));
			list.add(getResources().getString(R.string.removefence));
			list.add(getResources().getString(R.string.centernumber));
			list.add(getResources().getString(R.string.sosnumber));
			list.add(getResources().getString(R.string.penetrate));
			list.add(getResources().getString(R.string.devicerestart));
		}
		else if (model==17) {
			list.add(getResources().getString(R.string.oiloff));
			list.add(getResources().getString(R.string.oilon));
			list.add(getResources().getString(R.string.setfence));
			list.add(getResources().getString(R.string.removefence));
			list.add(getResources().getString(R.string.sosnumber));
			list.add(getResources().getString(R.string.alarmVibration));
			list.add(getResources().getString(R.string.alarmSpeeding));
			list.add(getResources().getString(R.string.devicerestart));
			list.add(getResources().getString(R.string.alarm_mode));
			list.add(getResources().getString(R.string.penetrate));
		}else if (model == 18) {
			list.add(getResources().getString(R.string.sosnumber));
			list.add(getResources().getString(R.string.alarmVibration));
			list.add(getResources().getString(R.string.alarmSpeeding));
			list.add(getResources().getString(R.string.devicerestart));
			list.add(getResources().getString(R.string.alarm_mode));
			list.add(getResources().getString(R.string.penetrate));
		}
		// Every model ends with device info and password change. These open other activities
		// instead of sending a command.
		list.add( getResources().getString(R.string.deviceinfo));
		list.add( getResources().getString(R.string.change_password));

		// Icons are mapped before the adapter is attached because getView reads iconMap.
		this.addIcon();
		
		listView = findViewById(R.id.listView);
		myListAdapter = new  MyListAdapter(this); 
		listView.setAdapter(myListAdapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		
		listView.setTextFilterEnabled(true);
		// The click position indexes list directly, since the adapter shows list in the same
		// order.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	showAlertDialog(position);
            }
        });
		
		// Settings are requested after the list is shown. The dialogs prefill from whatever the
		// reply has stored by the time they open.
		loadData();
	}
	
	/**
	 * Keys are the resolved label texts, the same strings put into list. Several labels share a
	 * drawable: for example center_number and centernumber both use center_number_icon, and
	 * shutdown and devicesleep both use shutdown_icon.
	 */
	private void addIcon(){
		iconMap = new HashMap<String, Integer>();
		iconMap.put( getResources().getString(R.string.center_number), R.drawable.center_number_icon );
		iconMap.put( getResources().getString(R.string.family_number), R.drawable.family_number_icon );
		iconMap.put( getResources().getString(R.string.work_pattern), R.drawable.work_pattern_icon );
		iconMap.put( getResources().getString(R.string.shutdown), R.drawable.shutdown_icon );
		iconMap.put( getResources().getString(R.string.deviceinfo), R.drawable.deviceinfo_icon );
		iconMap.put( getResources().getString(R.string.change_password), R.drawable.change_password_icon );
		iconMap.put( getResources().getString(R.string.whitelist), R.drawable.whitelist_icon );
		iconMap.put( getResources().getString(R.string.removeAlert), R.drawable.removealert_icon );
		iconMap.put( getResources().getString(R.string.languageAndTimeZone), R.drawable.languageandtimezone_icon );
		iconMap.put( getResources().getString(R.string.voice_monitoring), R.drawable.monitor_number_icon );
		iconMap.put( getResources().getString(R.string.oiloff), R.drawable.oiloff_icon );
		iconMap.put( getResources().getString(R.string.oilon), R.drawable.oilon_icon );
		iconMap.put( getResources().getString(R.string.setfence), R.drawable.setfence_icon );
		iconMap.put( getResources().getString(R.string.removefence), R.drawable.removefence_icon );
		iconMap.put( getResources().getString(R.string.alarmVibration), R.drawable.alarmvibration_icon );
		iconMap.put( getResources().getString(R.string.alarmDisplacement), R.drawable.alarmdisplacement_icon );
		iconMap.put( getResources().getString(R.string.startup), R.drawable.startup );
		iconMap.put( getResources().getString(R.string.turnedoff), R.drawable.turnedoff );
		iconMap.put( getResources().getString(R.string.centernumber), R.drawable.center_number_icon );

		iconMap.put( getResources().getString(R.string.devicerestart), R.drawable.boot_time_icon );
		iconMap.put( getResources().getString(R.string.devicesleep), R.drawable.shutdown_icon );
		iconMap.put( getResources().getString(R.string.open_shock_alarm), R.drawable.setfence_icon);
		iconMap.put( getResources().getString(R.string.close_shock_alarm), R.drawable.removefence_icon );
		iconMap.put( getResources().getString(R.string.sosnumber), R.drawable.whitelist_icon );
		iconMap.put(getResources().getString(R.string.penetrate), R.drawable.penetrate);
		iconMap.put(getResources().getString(R.string.intelligent_mode), R.drawable.intelligent_mode);
		iconMap.put(getResources().getString(R.string.normal_mode), R.drawable.normal_mode);
		iconMap.put(getResources().getString(R.string.power_saving_mode), R.drawable.power_saving_mode);
		iconMap.put(getResources().getString(R.string.VOX), R.drawable.vox);
		iconMap.put(getResources().getString(R.string.name_upload), R.drawable.instant_upload);
		iconMap.put(getResources().getString(R.string.upload_interval), R.drawable.upload_interval);
		iconMap.put(getResources().getString(R.string.timer_switch), R.drawable.timer_switch);
		iconMap.put(getResources().getString(R.string.remote_shutdown), R.drawable.remote_shutdown);
		iconMap.put(getResources().getString(R.string.alarm_mode), R.drawable.alarm_mode);
		iconMap.put(getResources().getString(R.string.alarmSpeeding), R.drawable.speed_alarm);
	}
	
	/**
	 * Requests the selected device's stored settings with request id 0, and onWebServiceReceive
	 * copies the reply into the prefill fields. It runs at creation and again after the device
	 * confirms a command, so the dialogs show the updated values.
	 */
	private void loadData(){
		WebService ws = new WebService(this, 0, getString(R.string.loading), "GetDeviceSetInfo");

		HashMap<String, Object> property = new HashMap<String, Object>();
		property.put("DeviceID", AppData.GetInstance( this ).getSelectedDevice() );
		ws.addWebServiceListener(this);
		ws.SyncGet( property );
	}
	
	/**
	 * Chooses the action by the tapped label's text, not its position, so a label maps to the same
	 * command whichever model listed it. Some label pairs share a branch: oiloff and startup send
	 * DY, oilon and turnedoff send HFY, setfence and open_shock_alarm send SF, removefence and
	 * close_shock_alarm send CF. Branches that reject empty or out-of-range input call this method
	 * again with the same position, which builds a fresh dialog from the stored values.
	 */
	private void showAlertDialog(final int position){
		if(list.get(position).equals(getResources().getString(R.string.oiloff)) || list.get(position).equals( getResources().getString(R.string.startup) )){
			// This branch sets no message, so the empty layout is the whole dialog body under the
			// title.
			LinearLayout linearLayout=new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle(list.get(position)).setView(linearLayout)
			.setNegativeButton( getString(R.string.cancel), new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Sent with request id 1, so an accepted send opens the waiting dialog and
					// starts polling.
					sendCommand("DY", "", 1);
				}
			});
			builder.create();
			builder.show();
			
		}
		else if (list.get(position).equals(getResources().getString(R.string.oilon)) || list.get(position).equals( getResources().getString(R.string.turnedoff) )) {
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle( list.get(position))
		.setMessage(R.string.sure_send_command )
		.setNegativeButton( getString(R.string.cancel), new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendCommand("HFY", "", 1);
			}
		});
		builder.create();
		builder.show();
	}else if(list.get(position).equals( getString(R.string.setfence) ) || list.get(position).equals( getResources().getString(R.string.open_shock_alarm) )){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle( list.get(position))
		.setMessage( R.string.sure_send_command )
		.setNegativeButton( getString( R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendCommand("SF", "", 1);
			}
		});
		builder.create();
		builder.show();
	}else if(list.get(position).equals( getString(R.string.removefence) ) || list.get(position).equals( getResources().getString(R.string.close_shock_alarm) )){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle( list.get(position))
		.setMessage( R.string.sure_send_command )
		.setNegativeButton( getString( R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton( getString( R.string.confirm), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendCommand("CF", "", 1);
			}
		});
		builder.create();
		builder.show();
	}else if( list.get(position).equals(getResources().getString(R.string.work_pattern)) ){
		// Models 180 and 181 choose among three work patterns by index. Every other model chooses
		// an upload interval in seconds.
		if (model==180 || model==181) {

			// Here uploadTime is read as a pattern index, and any value of 3 or more is reset to
			// 0. For example the default 60 preselects the first pattern, while 2 preselects the
			// third.
			if(uploadTime>=3)uploadTime = 0;
			LinearLayout linearLayout=new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			
			String[] items = { getResources().getString(R.string.work_pattern_1), getResources().getString(R.string.work_pattern_2), getResources().getString(R.string.work_pattern_3) };
			ArrayAdapter<String> aa = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, items );
			final Spinner spinner1 = new Spinner(this);
			spinner1.setAdapter(aa);
			spinner1.setSelection(uploadTime);
			linearLayout.addView(spinner1);
			
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle( list.get(position)).setView(linearLayout)
			.setNegativeButton( getString(R.string.cancel), new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The spinner position itself (0, 1 or 2) is the WKMD parameter. uploadTime is
					// not updated afterwards, because only an accepted UPLOAD commits
					// bakuploadTime.
					bakuploadTime =  spinner1.getSelectedItemPosition();
					sendCommand("WKMD", String.valueOf(bakuploadTime), 1);
				}
			});
			builder.create();
			builder.show();
		}else{
			LinearLayout linearLayout=new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			
			String[] items = { getResources().getString(R.string.gps_location_60), getResources().getString(R.string.gps_location_600), getResources().getString(R.string.gps_location_3600) };
			ArrayAdapter<String> aa = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, items );
			final Spinner spinner1 = new Spinner(this);
			spinner1.setAdapter(aa);
			// 60, 600 and 3600 seconds map to positions 0, 1 and 2. Any other stored value leaves
			// the spinner on its first item.
			switch(uploadTime){
			case 60:
				spinner1.setSelection(0);
				break;
			case 600:
				spinner1.setSelection(1);
				break;
			case 3600:
				spinner1.setSelection(2);
				break;
			}
			linearLayout.addView(spinner1);
			
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle( list.get(position)).setView(linearLayout)
			.setNegativeButton( getString(R.string.cancel), new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Converts the position back to seconds. For example position 1 becomes 600
					// and sends UPLOAD "600", and uploadTime becomes 600 once the send is
					// accepted.
					bakuploadTime = spinner1.getSelectedItemPosition(); 
					switch(bakuploadTime){
					case 0:
						bakuploadTime = 60;
						break;
					case 1:
						bakuploadTime = 600;
						break;
					case 2:
						bakuploadTime = 3600;
						break;
					}
					sendCommand("UPLOAD", String.valueOf(bakuploadTime), 1);
				}
			});
			builder.create();
			builder.show();
		}
	}else if( list.get(position).equals( getResources().getString(R.string.centernumber) )){
		// The centernumber label leads to one of two forms: UR for models 180 and 181, S7101 for
		// models 106 and 75. Any other model gets no dialog.
		if (model==180 || model==181) {
			LinearLayout linearLayout=new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			
			final EditText input1 = new EditText(this);
			input1.setHint( getResources().getString(R.string.phoneNumber) );
			input1.setFocusable(true);
			input1.setInputType( InputType.TYPE_CLASS_PHONE );
			input1.setText(centerPhone);
			linearLayout.addView(input1);
			
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle( list.get(position)).setView(linearLayout)
			.setNegativeButton( getString(R.string.cancel), new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Models 180 and 181 send the number as UR. centerPhone is not refreshed from
					// bakcenterPhone here, because only CENTER commits it.
					bakcenterPhone = input1.getText().toString();
					sendCommand("UR", bakcenterPhone, 1);
				}
			});
			builder.create();
			builder.show();
		}else if(model == 106 || model == 75){
			// Flag index 8 gates this dialog. For example "1-1-1-1-0-0-0-0-0" has 9 parts with
			// part 8 equal to 0, so the method returns without showing anything. A flag string
			// shorter than 10 characters skips the check.
			if(AppData.GetInstance( this ).getCommand().length()>=10){
				String[] command=AppData.GetInstance(this).getCommand().split("-");
				if (command.length>=9) {
					if (Integer.parseInt(command[8])!=1) {
						return;
					}
				}
			}
			LinearLayout linearLayout=new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			
			final EditText input1 = new EditText(this);
			input1.setHint( getResources().getString(R.string.centernumber) );
			input1.setFocusable(true);
			input1.setText(centerPhone);
			input1.setInputType( InputType.TYPE_CLASS_PHONE );
			linearLayout.addView(input1);
			
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			// A null listener on cancel still closes the dialog, because AlertDialog dismisses
			// itself after any button click.
			builder.setTitle( list.get(position)).setView(linearLayout)
			.setNegativeButton( getString(R.string.cancel), null).setPositiveButton( getString(R.string.confirm), new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String input1Str = input1.getText().toString();
					// An empty number reopens the dialog instead of sending. The new dialog is
					// prefilled from centerPhone, not from the text just cleared.
					if( input1Str.length() == 0 ){
						showAlertDialog( position );
					}else{
						sendCommand("S7101", input1Str, 1);
					}
				}
			});
			builder.create();
			builder.show();
		}
		
		
		
	}else if( list.get(position).equals( getResources().getString(R.string.center_number) ) ){
		LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		final EditText input1 = new EditText(this);
		input1.setHint( getResources().getString(R.string.phoneNumber) );
		input1.setFocusable(true);
		input1.setInputType( InputType.TYPE_CLASS_PHONE );
		input1.setText(centerPhone);
		linearLayout.addView(input1);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle( list.get(position)).setView(linearLayout)
		.setNegativeButton( getString(R.string.cancel), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// CENTER is one of the three commands whose pending value is committed when the
				// send is accepted.
				bakcenterPhone = input1.getText().toString();
				sendCommand("CENTER", bakcenterPhone, 1);
			}
		});
		builder.create();
		builder.show();
	}else if( list.get(position).equals( getResources().getString(R.string.whitelist) ) ){
		String[] bmdArray = null;
		// Only a stored list longer than four characters is split. For example "123,456" gives two
		// parts, which fill the first two fields and leave the rest empty.
		if(bmd!=null&&bmd.length()>4)bmdArray = bmd.split(",");
	
		LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		final EditText input1 = new EditText(this);
		input1.setHint( getResources().getString(R.string.phoneNumber)+"1" );
		input1.setFocusable(true);
		input1.setInputType( InputType.TYPE_CLASS_PHONE );
		if(bmdArray!=null&&bmdArray.length>=1)input1.setText(bmdArray[0]);
		linearLayout.addView(input1);
		
		final EditText input2 = new EditText(this);
		input2.setHint( getResources().getString(R.string.phoneNumber)+"2" );
		input2.setFocusable(true);
		input2.setInputType( InputType.TYPE_CLASS_PHONE );
		if(bmdArray!=null&&bmdArray.length>=2)input2.setText(bmdArray[1]);
		linearLayout.addView(input2);
		
		final EditText input3 = new EditText(this);
		input3.setHint( getResources().getString(R.string.phoneNumber)+"3" );
		input3.setFocusable(true);
		input3.setInputType( InputType.TYPE_CLASS_PHONE );
		if(bmdArray!=null&&bmdArray.length>=3)input3.setText(bmdArray[2]);
		linearLayout.addView(input3);
		
		final EditText input4 = new EditText(this);
		input4.setHint( getResources().getString(R.string.phoneNumber)+"4" );
		input4.setFocusable(true);
		input4.setInputType( InputType.TYPE_CLASS_PHONE );
		if(bmdArray!=null&&bmdArray.length>=4)input4.setText(bmdArray[3]);
		linearLayout.addView(input4);
	
		final EditText input5 = new EditText(this);
		input5.setHint( getResources().getString(R.string.phoneNumber)+"5" );
		input5.setFocusable(true);
		input5.setInputType( InputType.TYPE_CLASS_PHONE );
		if(bmdArray!=null&&bmdArray.length>=5)input5.setText(bmdArray[4]);
		linearLayout.addView(input5);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle( list.get(position)).setView(linearLayout)
		.setNegativeButton( getString(R.string.cancel), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// All five fields are always joined, empty ones included. For example only the
				// first field filled gives "123,,,,".
				bakbmd = input1.getText().toString() + "," + input2.getText().toString() + "," + input3.getText().toString() + "," + input4.getText().toString() + "," + input5.getText().toString();
				sendCommand("WHITELIST1", bakbmd, 1);
			}
		});
		builder.create();
		builder.show();
	}else if( list.get(position).equals( getResources().getString(R.string.voice_monitoring) ) ){
		LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		final EditText input1 = new EditText(this);
		input1.setHint( getResources().getString(R.string.monitor_number) );
		input1.setFocusable(true);
		input1.setInputType( InputType.TYPE_CLASS_PHONE );
		// The monitor number is kept locally in AppData, not taken from the settings reply.
		input1.setText(AppData.GetInstance( this ).getMonitorPhone());
		linearLayout.addView(input1);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle( list.get(position)).setView(linearLayout)
		.setNegativeButton( getString(R.string.cancel), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The number is stored even when empty, but MONITOR is sent only when something
				// was typed.
				AppData.GetInstance( Setting.this ).setMonitorPhone(input1.getText().toString());
				if(input1.getText().toString().length()>0)sendCommand("MONITOR", input1.getText().toString(), 1);
			}
		});
		builder.create();
		builder.show();
	}else if( list.get(position).equals( getResources().getString(R.string.removeAlert) ) ){
		LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		String[] items2 = { getResources().getString(R.string.close), getResources().getString(R.string.open) };
		ArrayAdapter<String> aa2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, items2 );
		final Spinner spinner1 = new Spinner(this);
		spinner1.setAdapter(aa2);
		
		// The stored remove value is the preselected position, where 0 is close and 1 is open.
		spinner1.setSelection(remove);
		linearLayout.addView(spinner1);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle( list.get(position)).setView(linearLayout)
		.setNegativeButton( getString(R.string.cancel), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendCommand("REMOVE", String.valueOf(spinner1.getSelectedItemPosition()), 1);
			}
		});
		builder.create();
		builder.show();
	}else if( list.get(position).equals( getResources().getString(R.string.alarmVibration) ) ){
		LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		String[] items2 = { getResources().getString(R.string.close), getResources().getString(R.string.open) };
		ArrayAdapter<String> aa2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, items2 );
		final Spinner spinner1 = new Spinner(this);
		spinner1.setAdapter(aa2);
		// For models 17 and 18 the spinner starts on close, because senalm is not consulted.
		if (model==17||model==18) {
			
		}else {
			spinner1.setSelection(senalm);
		}
		linearLayout.addView(spinner1);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle( list.get(position)).setView(linearLayout)
		.setNegativeButton( getString(R.string.cancel), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The same spinner position, 0 for close or 1 for open, goes out as TCVIBRATE for
				// models 17 and 18 and as SENALM for the rest.
				if (model==17||model==18) {
					sendCommand("TCVIBRATE", String.valueOf(spinner1.getSelectedItemPosition()), 1);
				}
				else {
					sendCommand("SENALM", String.valueOf(spinner1.getSelectedItemPosition()), 1);
				}
			}
		});
		builder.create();
		builder.show();
	}else if(list.get(position).equals(getResources().getString(R.string.alarmDisplacement))){
		LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		String[] items2 = {getResources().getString(R.string.close),getResources().getString(R.string.open) };
		ArrayAdapter<String> aa2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, items2 );
		final Spinner spinner1 = new Spinner(this);
		spinner1.setAdapter(aa2);
		// The stored movealm value is the preselected position, where 0 is close and 1 is open.
		spinner1.setSelection(movealm);
		linearLayout.addView(spinner1);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(list.get(position)).setView(linearLayout).
		setNegativeButton(getString(R.string.cancel), new OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(getString(R.string.confirm), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendCommand("MOVEALM", String.valueOf(spinner1.getSelectedItemPosition()), 1);
			}
		});
		builder.create();
		builder.show();
	}else if( list.get(position).equals( getResources().getString(R.string.shutdown) ) ){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle( list.get(position))
		.setMessage( R.string.sure_send_command )
		.setNegativeButton( getString(R.string.cancel), new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
					// Sent with request id 10. Its reply only shows a toast, with no waiting
					// dialog and no polling.
					sendCommand("POWEROFF", "", 10);
			}
		});
		builder.create();
		builder.show();
	}else if( list.get(position).equals( getResources().getString(R.string.devicerestart) ) ){
		// Restart is a plain CQ with request id 10 for models 180 and 181. The other branch uses
		// id 1 and depends on the model.
		if (model==180 || model==181) {
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle( list.get(position))
			.setMessage( R.string.sure_send_command )
			.setNegativeButton( getString(R.string.cancel), new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
						sendCommand("CQ", "", 10);
				}
			});
			builder.create();
			builder.show();
		}else{
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle( list.get(position))
			.setMessage( R.string.sure_send_command )
			.setNegativeButton( getString(R.string.cancel), new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Models 17 and 18 send TCREBOOT, and models 106 and 75 send TOUCHUAN with the
					// parameter CQ. Any other model sends nothing when confirmed.
					if (model==17||model==18) {
						sendCommand("TCREBOOT", "", 1);
					}else if(model==106 || model==75){
						sendCommand("TOUCHUAN","CQ",1);
					}
				}
			});
			builder.create();
			builder.show();
		}
	}else if( list.get(position).equals( getResources().getString(R.string.devicesleep) ) ){
		// Only models 180 and 181 list this entry, and only they get a dialog here. It sends OFF
		// with request id 10.
		if (model==180 || model==181) {
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle( list.get(position))
			.setMessage( R.string.sure_send_command )
			.setNegativeButton( getString(R.string.cancel), new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
						sendCommand("OFF", "", 10);
				}
			});
			builder.create();
			builder.show();
		}
	}else if( list.get(position).equals( getResources().getString(R.string.languageAndTimeZone) ) ){
		languageAndTimeZone();
	}else if( list.get(position).equals( getString(R.string.sosnumber))){
		// Models 17 and 18 take three SOS numbers and send them without any check. The other
		// models take two numbers, gated by a flag, and require the first.
		if (model==17||model==18) {
			LinearLayout linearLayout=new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			
			final EditText input1 = new EditText(this);
			input1.setHint( getResources().getString(R.string.sosnumber)+"1" );
			input1.setFocusable(true);
			input1.setText(sos1);
			input1.setInputType( InputType.TYPE_CLASS_PHONE );
			linearLayout.addView(input1);
			
			final EditText input2 = new EditText(this);
			input2.setHint( getResources().getString(R.string.sosnumber)+"2" );
			input2.setFocusable(true);
			input2.setText(sos2);
			input2.setInputType( InputType.TYPE_CLASS_PHONE );
			linearLayout.addView(input2);
			
			final EditText input3 = new EditText(this);
			input3.setHint( getResources().getString(R.string.sosnumber)+"3" );
			input3.setFocusable(true);
			input3.setText(sos3);
			input3.setInputType( InputType.TYPE_CLASS_PHONE );
			linearLayout.addView(input3);
			
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle( list.get(position)).setView(linearLayout)
			.setNegativeButton( getString(R.string.cancel), new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String input1Str = input1.getText().toString();
					String input2Str = input2.getText().toString();
					String input3Str = input3.getText().toString();
					// The numbers are joined with "#". For example "111", "" and "333" give
					// "111##333".
					sendCommand("TCSOSADD", input1Str+"#"+input2Str+"#"+input3Str, 1);
				}
			});
			builder.create();
			builder.show();
		}else {
			// Flag index 9 gates this dialog. With at least 10 parts and part 9 not equal to 1,
			// nothing is shown.
			if(AppData.GetInstance( this ).getCommand().length()>=10){
				String[] command=AppData.GetInstance(this).getCommand().split("-");
				if (command.length>=10) {
					if (Integer.parseInt(command[9])!=1) {
						return;
					}		
				}
			}
			LinearLayout linearLayout=new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			
			final EditText input1 = new EditText(this);
			input1.setHint( getResources().getString(R.string.sosnumber)+"1" );
			input1.setFocusable(true);
			input1.setText(sos1);
			input1.setInputType( InputType.TYPE_CLASS_PHONE );
			linearLayout.addView(input1);
			
			final EditText input2 = new EditText(this);
			input2.setHint( getResources().getString(R.string.sosnumber)+"2" );
			input2.setFocusable(true);
			input2.setText(sos2);
			input2.setInputType( InputType.TYPE_CLASS_PHONE );
			linearLayout.addView(input2);
			
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle( list.get(position)).setView(linearLayout)
			.setNegativeButton( getString(R.string.cancel), new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String input1Str = input1.getText().toString();
					String input2Str = input2.getText().toString();
					// The first number is required and the second may be empty. For example "111"
					// and "" send S7102 "111-".
					if( input1Str.length() == 0 ){
						showAlertDialog( position );
					}else{
						sendCommand("S7102", input1Str+"-"+input2Str, 1);
					}
				}
			});
			builder.create();
			builder.show();
		}
		
	}else if(list.get(position).equals(getResources().getString(R.string.penetrate))){
		LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		final EditText input1 = new EditText(this);
		input1.setHint( getResources().getString(R.string.penetrate) );
		input1.setFocusable(true);
		// Free text sent as typed. The command is TCTOUCHUAN for models 17 and 18 and TOUCHUAN for
		// the others.
		input1.setInputType( InputType.TYPE_CLASS_TEXT );
		linearLayout.addView(input1);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle( list.get(position)).setView(linearLayout)
		.setNegativeButton( getString(R.string.cancel), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String input1Str = input1.getText().toString();
				if( input1Str.length() == 0 ){
					showAlertDialog( position );
				}else{
					if (model==17||model==18) {
						sendCommand("TCTOUCHUAN", input1Str, 1);
					}else {
						sendCommand("TOUCHUAN", input1Str, 1);
					}
				}
			}
		});
		builder.create();
		builder.show();
	}else if(list.get( position ).equals(getResources().getString(R.string.intelligent_mode))){
		LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		final EditText input1 = new EditText(this);
		// The stored TIM string prefills the field. The number keyboard admits digits only, so the
		// range check below is what rejects values.
		input1.setHint(R.string.intelligent_mode_hint);
		input1.setFocusable(true);
		input1.setInputType(InputType.TYPE_CLASS_NUMBER);
		input1.setText(TIM);
		
		linearLayout.addView(input1);
		
		TextView tv=new TextView(this);
		tv.setText(R.string.ak_work_model_ps);
		tv.setTextColor(Color.WHITE);
		linearLayout.addView(tv);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(list.get(position)).setView(linearLayout)
		.setNegativeButton(getString(R.string.cancel),new OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		} ).setPositiveButton(getString(R.string.confirm),new OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String input1Str = input1.getText().toString();
				if (TextUtils.isEmpty(input1Str)){
					showAlertDialog(position);
				}else{
					// Accepted range is 3 to 720 inclusive, and anything else reopens the dialog,
					// a digit string beyond int range too.
					int interval;
					try {
						interval = Integer.valueOf(input1Str);
					} catch (NumberFormatException e) {
						interval = 0;
					}
					if(interval>=3&&interval<=720) {
						sendCommand("TIM",input1Str,1);
					}else{
						showAlertDialog(position);
					}
				}
			}
		});
		builder.create();
		builder.show();

	}else if(list.get(position).equals(getResources().getString(R.string.normal_mode))){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		// The explanation text and the confirmation prompt are joined by a newline into a single
		// message.
		builder.setTitle(list.get(position)).setMessage(getString(R.string.ak_normal_model_ps)+"\n"+getString(R.string.sure_send_command))
		.setNegativeButton(getString(R.string.cancel),new OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(getString(R.string.confirm), new OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendCommand("NOR","",1);
			}	
		});
		builder.create();
		builder.show();
	}else if(list.get(position).equals(getResources().getString(R.string.power_saving_mode))){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(list.get(position)).setMessage(getString(R.string.ak_simple_model_ps)+"\n"+getString(R.string.sure_send_command))
		.setNegativeButton(getString(R.string.cancel),new OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(getString(R.string.confirm), new OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendCommand("SAV","",1);
			}	
		});
		builder.create();
		builder.show();
	}else if(list.get(position).equals(getResources().getString(R.string.VOX))){
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// Padding keeps the spinner away from the dialog edges. The speed and alarm-mode dialogs
		// use the same values.
		linearLayout.setPadding(50, 20, 50, 0);
		String[] items2 = {getResources().getString(R.string.close),getResources().getString(R.string.open) };
		
		ArrayAdapter<String> aa2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, items2 );
		final Spinner spinner1 = new Spinner(this);
		spinner1.setAdapter(aa2);
		// A stored "1" preselects open. Any other non-empty value preselects close, and an empty
		// value leaves the spinner on its first item.
		if(!TextUtils.isEmpty(VOX)){
			spinner1.setSelection(VOX.equals("1")?1:0);
		}
		linearLayout.addView(spinner1);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(list.get(position)).setView(linearLayout).
		setNegativeButton(getString(R.string.cancel), new OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(getString(R.string.confirm), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendCommand("VOX", String.valueOf(spinner1.getSelectedItemPosition()), 1);
			}
		});
		builder.create();
		builder.show();
	}else if(list.get(position).equals(getResources().getString(R.string.name_upload))){
		AlertDialog.Builder builder  = new AlertDialog.Builder(this);
			builder.setTitle( list.get(position))
			.setMessage( R.string.sure_send_command )
			.setNegativeButton( getString(R.string.cancel), new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton( getString( R.string.confirm), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// name_upload has no input. It always sends TOUCHUAN with the fixed parameter
					// "DMSC#".
					sendCommand("TOUCHUAN","DMSC#",1);
				}
			});
			builder.create();
			builder.show();
	}else if(list.get(position).equals(getResources().getString(R.string.upload_interval))){
		LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		final EditText input1 = new EditText(this);
		input1.setHint( R.string.unit_second );
		input1.setFocusable(true);
		// Prefilled with uploadTime as seconds, for example "60" before any settings arrive.
		input1.setText(String.valueOf(uploadTime));
		input1.setInputType( InputType.TYPE_CLASS_NUMBER );
		linearLayout.addView(input1);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle( list.get(position)).setView(linearLayout)
		.setNegativeButton( getString(R.string.cancel), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String input1Str = input1.getText().toString();
				if( input1Str.length() == 0 ){
					showAlertDialog( position );
				}else{
				    // The typed digits go out as D1 unchanged. uploadTime is not updated, since
				    // only UPLOAD commits it.
				    sendCommand("D1",input1Str,1);
				}
			}
		});
		builder.create();
		builder.show();
	}else if(list.get(position).equals(getResources().getString(R.string.timer_switch))){
		String[] SPOFArray = null;
		// A stored value such as "08:00-22:00" splits into start and end. Only a split into
		// exactly two parts prefills both fields.
		if(SPOF!=null&&SPOF.length()>=2)SPOFArray = SPOF.split("-");
		
		LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Weight 1 with full width gives both time fields an equal share of the vertical layout.
		final LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		
		// opens a time picker for the tapped field; "clear" empties it
		final View.OnClickListener ocl=new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// The listener is attached only to the two EditTexts below, so the cast holds.
				final EditText et=(EditText)view;
				try {
					// The picker opens at the field's current time. Text that does not parse as
					// HH:mm, such as an empty field, makes the picker open at midnight instead.
					calendar.setTime(sdftime.parse(et.getText().toString()));
				} catch (ParseException e1) {
					e1.printStackTrace();
					Date date=new Date();
					date.setHours(0);
					date.setMinutes(0);
					date.setSeconds(0);
					calendar.setTime(date);
				}
				// The last argument selects the 24-hour picker, matching the HH:mm pattern of
				// sdftime.
				TimePickerDialog tpd=new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
						calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						calendar.set(Calendar.MINUTE, minute);
						et.setText(sdftime.format(calendar.getTime()));
					}
				},calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),true);
				// The negative button is replaced by one that empties the field, so a time can be
				// cleared as well as set.
				tpd.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.clear), new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which==DialogInterface.BUTTON_NEGATIVE){
							et.setText("");
						}
					}
				});
				tpd.show();
			}
			
		};
		
		final EditText input1 = new EditText(this);
		input1.setHint( getResources().getString(R.string.boot_time) );
		// The fields take no focus, so a tap reaches the click listener and opens the picker
		// instead of a keyboard.
		input1.setCursorVisible(false);
		input1.setFocusable(false);
		input1.setFocusableInTouchMode(false);
		linearLayout.addView(input1, lp);
		
		final EditText input2 = new EditText(this);
		input2.setHint( getResources().getString(R.string.shutdown_time) );
		input2.setCursorVisible(false);
		input2.setFocusable(false);
		input2.setFocusableInTouchMode(false);
		linearLayout.addView(input2, lp);
		
		if(SPOFArray!=null&&SPOFArray.length==2){
			input1.setText(SPOFArray[0]);
			input2.setText(SPOFArray[1]);
		}
		
		input1.setOnClickListener(ocl);
		input2.setOnClickListener(ocl);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle( list.get(position)).setView(linearLayout)
		.setNegativeButton( getString(R.string.cancel), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Start and end are joined with "-". For example "08:00" and "22:00" give
				// "08:00-22:00", and a cleared end gives "08:00-".
				sendCommand("SPOF", input1.getText().toString()+"-"+input2.getText().toString(), 1);
			}
		});
		builder.create();
		builder.show();
	}else if(list.get(position).equals(getResources().getString(R.string.remote_shutdown))){
		LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		String[] items = { getResources().getString(R.string.shutdown), getResources().getString(R.string.boot) };
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, items );
		final Spinner spinner1 = new Spinner(this);
		spinner1.setAdapter(aa);
		// A stored "1" preselects boot at position 1. Anything else, null included, leaves
		// shutdown. The position is what gets sent.
		if(POW!=null&&POW.equals("1")){
			spinner1.setSelection(1);
		}
		linearLayout.addView(spinner1);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle( list.get(position)).setView(linearLayout)
		.setNegativeButton(getString(R.string.cancel), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(getString(R.string.confirm), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendCommand("POW", String.valueOf(spinner1.getSelectedItemPosition()), 1);
			}
		});
		builder.create();
		builder.show();
	}else if(list.get(position).equals(getResources().getString(R.string.alarmSpeeding))){
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(50, 20, 50, 0);
		String[] items2 = {getResources().getString(R.string.close),getResources().getString(R.string.open) };
		ArrayAdapter<String> aa2=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, items2 );
		final Spinner spinner1 = new Spinner(this);
		spinner1.setAdapter(aa2);
		linearLayout.addView(spinner1);
		
		final EditText input1 = new EditText(this);
		input1.setHint("km/h");
		input1.setInputType(InputType.TYPE_CLASS_NUMBER);
		linearLayout.addView(input1);
		// The speed field is hidden until open is chosen.
		input1.setVisibility(View.GONE);
		// The listener's position argument is the spinner position: 0 hides the speed field and 1
		// shows it.
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				switch(position){
				case 0:
					input1.setVisibility(View.GONE);
					break;
				case 1:
					input1.setVisibility(View.VISIBLE);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(list.get(position)).setView(linearLayout).
		setNegativeButton(getString(R.string.cancel), new OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(getString(R.string.confirm), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With "open" selected, the typed speed is sent, and an empty speed only shows a
				// toast and nothing is sent. "close" sends 0.
				if(spinner1.getSelectedItemPosition()!=0){
					String str=input1.getText().toString().trim();
					if(!TextUtils.isEmpty(str)){
						sendCommand("TCSPEED", str, 1);
					}else{
						Toast.makeText(Setting.this, R.string.correct_input, Toast.LENGTH_LONG).show();
					}
				}else{
					sendCommand("TCSPEED", "0", 1);
				}
			}
		});
		builder.create();
		builder.show();
	}else if(list.get(position).equals(getResources().getString(R.string.alarm_mode))){
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(50, 20, 50, 0);
		// Four choices whose positions 0 to 3 are sent as the TCKC parameter. The spinner is not
		// preselected from any stored value.
		String[] items2 = {getString(R.string.close_alarm),getString(R.string.sms_alarm),getString(R.string.phone_alarm),getString(R.string.sms_phone_alarm)};
		ArrayAdapter<String> aa2=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, items2 );
		final Spinner spinner1 = new Spinner(this);
		spinner1.setAdapter(aa2);
		linearLayout.addView(spinner1);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(list.get(position)).setView(linearLayout).
		setNegativeButton(getString(R.string.cancel), new OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(getString(R.string.confirm), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendCommand("TCKC", String.valueOf(spinner1.getSelectedItemPosition()), 1);
			}
		});
		builder.create();
		builder.show();
	}else if( list.get(position).equals( getResources().getString(R.string.deviceinfo) ) ){
		// Device info and password change start other activities directly and send no command.
		Intent intentD = new Intent();
		intentD.setClass(this, DeviceInfo.class);
		startActivity(intentD);
	}else if( list.get(position).equals( getResources().getString(R.string.change_password) ) ){
		Intent intentP = new Intent();
		intentP.setClass(this, Password.class);
		startActivity(intentP);
	}
	}
	
	/**
	 * Builds the language and time-zone dialog into the shared fields. Its confirm listener reads
	 * them, and an empty time zone calls this method again, which replaces the fields with the
	 * controls of a fresh dialog.
	 */
	private void languageAndTimeZone(){
		linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		String[] items = { getResources().getString(R.string.language_en), getResources().getString(R.string.language_cn) };
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, items );
		spinner1 = new Spinner(this);
		spinner1.setAdapter(aa);
		
		linearLayout.addView(spinner1);
		
		input1 = new EditText(this);
		input1.setHint( getResources().getString(R.string.timeZone) );
		input1.setFocusable(true);
		input1.setInputType( InputType.TYPE_NUMBER_FLAG_DECIMAL );
		linearLayout.addView(input1);
		
		builder=new AlertDialog.Builder(this);
		builder.setTitle( getResources().getString(R.string.languageAndTimeZone) ).setView(linearLayout)
		.setNegativeButton( getString(R.string.cancel), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton( getString(R.string.confirm), new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				int selected = spinner1.getSelectedItemPosition();
				int language = 0;
				// Both cases keep the position unchanged: 0 is English and 1 is Chinese. Any other
				// position would leave language at 0.
				switch(selected){
				case 0:
					language = 0;
					break;
				case 1:
					language = 1;
					break;
				}
				String input1Str = input1.getText().toString();
				if( input1Str.length() == 0 ){
					languageAndTimeZone();
				}else{
					// Language and time zone are joined with a comma. For example position 1 and
					// "8" send LZ "1,8".
					sendCommand("LZ", language+","+input1Str, 1);
				}
			}
		});
		builder.create();
		builder.show();
	}
	
	//发送命令
	private void sendCommand( String commandType, String content1 ,int id){
			// Records the type so onWebServiceReceive can commit the matching pending value. A
			// later call overwrites it even if an earlier command is still being polled.
			command=commandType;
			// The id is 1 or 10, chosen by the caller. It decides whether an accepted send starts
			// polling (1) or only shows a toast (10).
			WebService ws = new WebService(this, id, true, "SendCommandByAPP");
			
			HashMap<String, Object> property = new HashMap<String, Object>();
			property.put("SN", "" );
			// Fields sent with every command: the selected device id, the type and the parameter
			// string. SN and Model are always sent as an empty string and 0.
			property.put("DeviceID", AppData.GetInstance( this ).getSelectedDevice() );
			property.put("CommandType", commandType );
			property.put("Model",0 );
			property.put("Paramter", content1 );
			ws.addWebServiceListener(this);
			ws.SyncGet( property );
	}
	
	/**
	 * Each branch matches one request id used in this class: 0 is the settings load, 1 and 10 are
	 * command sends, and 2 is a GetResponse poll.
	 */
	@Override
	public void onWebServiceReceive( String method, int id, String result) {
		
		// A settings reply is used only when state is 0. A JSONException is only printed, which
		// leaves the fields unchanged.
		if( id == 0 ){
			try {
				JSONObject jsonObject = new JSONObject( result );
				int state = jsonObject.getInt("state");
				if(state == 0){
					// Each field is overwritten only when its key is present. bmd and the numeric
					// fields also need a non-empty value, while the other strings may become
					// empty. Numbers are parsed with Integer.parseInt, so "600" sets uploadTime to
					// 600.
					if(jsonObject.has("bmd")&&jsonObject.getString("bmd").length()>0)bmd = jsonObject.getString("bmd");
					if(jsonObject.has("centerPhone"))centerPhone=jsonObject.getString("centerPhone");
					if(jsonObject.has("uploadTime")&&jsonObject.getString("uploadTime").length()>0)uploadTime=Integer.parseInt(jsonObject.getString("uploadTime"));
					if(jsonObject.has("movealm")&&jsonObject.getString("movealm").length()>0)movealm=Integer.parseInt(jsonObject.getString("movealm"));
					if(jsonObject.has("remove")&&jsonObject.getString("remove").length()>0)remove=Integer.parseInt(jsonObject.getString("remove"));
					if(jsonObject.has("senalm")&&jsonObject.getString("senalm").length()>0)senalm=Integer.parseInt(jsonObject.getString("senalm"));
					if(jsonObject.has("sos1"))sos1=jsonObject.getString("sos1");
					if(jsonObject.has("sos2"))sos2=jsonObject.getString("sos2");
					if(jsonObject.has("sos3"))sos3=jsonObject.getString("sos3");
					if(jsonObject.has("TIM"))TIM=jsonObject.getString("TIM");
					if(jsonObject.has("VOX"))VOX=jsonObject.getString("VOX");
					if(jsonObject.has("SPOF"))SPOF=jsonObject.getString("SPOF");
					if(jsonObject.has("POW"))POW=jsonObject.getString("POW");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(id == 1){
			// Results -1 to -5 are error codes shown as toasts, and none of them starts polling.
			// Any other result is the new command id.
			if (result.equals("-1")) {
				Toast.makeText(this, R.string.device_notexist, 3000).show();	
			}else if (result.equals("-2")) {
				Toast.makeText(this, R.string.device_offline, 3000).show();	
			}else if (result.equals("-3")){
				Toast.makeText(this, R.string.command_send_failed, 3000).show();
			}else if (result.equals("-4")) {
				Toast.makeText(this, R.string.command_invalid, 3000).show();		
			}else if (result.equals("-5")) {
				Toast.makeText(this, R.string.commandsave, 3000).show();		
			}else{
				// Pending values are committed when the server accepts the send, not when the
				// device answers. Only CENTER, UPLOAD and WHITELIST1 have one.
				if(command.equals("CENTER"))centerPhone=bakcenterPhone;
				else if(command.equals("UPLOAD"))uploadTime=bakuploadTime;
				else if(command.equals("WHITELIST1"))bmd=bakbmd;
				// The waiting dialog is created through loadingDialogHandler, which runs on the
				// main thread like the other two handlers.
				loadingDialogHandler.sendEmptyMessage(0);
				// Cancels any earlier timeout first, so a new command does not inherit the
				// previous command's deadline.
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
				timer = new Timer();
				// Fifty-second overall timeout (50000 ms) for the whole wait on a response.
				// TimerTask runs on the Timer's own thread, which has no Looper, so the Toast is
				// shown on the main thread, and the Timer is cancelled so that its thread ends. The
				// dialog is dismissed through loadingDialogDismissHandler, which belongs to the
				// main thread because it was created with the activity.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (loadingProgressDialog != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(Setting.this, R.string.commandsendtimeout, 3000).show();
								}
							});
							loadingDialogDismissHandler.sendEmptyMessage(0);
						}
						timer.cancel();
						timer = null;
					}
				}, 50000);
				// Starts the poll count at 1 for this command, which gives it at most three
				// GetResponse calls.
				getResponseTimes = 1;
				
				// The accepted result is the numeric command id used by every following poll.
				commandId = Integer.parseInt(result);
				getResponseHandler.sendEmptyMessage(0);
			}
		}else if(id==10){
			if (result.equals("-1")) {
				Toast.makeText(this, R.string.device_notexist, 3000).show();	
			}else if (result.equals("-2")) {
				Toast.makeText(this, R.string.device_offline, 3000).show();	
			}else if (result.equals("-3")){
				Toast.makeText(this, R.string.command_send_failed, 3000).show();
			}else if (result.equals("-4")) {
				Toast.makeText(this, R.string.command_invalid, 3000).show();		
			}else if (result.equals("-5")) {
				Toast.makeText(this, R.string.commandsave, 3000).show();		
			}else{
				Toast.makeText(this, R.string.commandsending, 3000).show();		
			}
		}else if( id == 2 ){
			try {
				JSONObject jsonObject = new JSONObject( result );
				int state = jsonObject.getInt("state");
				
				if(state == 0){
					int isResponse = jsonObject.getInt("isResponse");
					//指令已发送,无状态返回
					if( isResponse == 0 ){
						// Trace: poll 1 gets no answer, so the count goes from 1 to 2 and it polls
						// again. Poll 2 gets no answer, so the count goes to 3 and it polls again.
						// Poll 3 gets no answer, so 3 is not below 3 and the timeout toast ends
						// polling. Each retry waits five seconds first.
						if(getResponseTimes < 3){
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							getResponseTimes++;
							getResponseHandler.sendEmptyMessage(0);
						}else{
							Toast.makeText(this, R.string.commandsendtimeout, 3000).show();
							if (timer != null) {
								timer.cancel();
								timer.purge();
							}
							loadingDialogDismissHandler.sendEmptyMessage(0);
						}
					}else{
						Toast.makeText(this, R.string.commandsendsuccess, 3000).show();
						if (timer != null) {
							timer.cancel();
							timer.purge();
						}
						loadingDialogDismissHandler.sendEmptyMessage(0);
						
						// Reloads the settings so later dialogs prefill with the values the device
						// now reports.
						loadData();
					}
				}else if( state == 2002 ){
					if (timer != null) {
						timer.cancel();
						timer.purge();
					}
					loadingDialogDismissHandler.sendEmptyMessage(0);
					Toast.makeText(this, R.string.no_result, 3000).show();
				}else{
					if (timer != null) {
						timer.cancel();
						timer.purge();
					}
					loadingDialogDismissHandler.sendEmptyMessage(0);
					Toast.makeText(this, R.string.getdataerror, 3000).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Creates a new waiting dialog with the wait-for-response text and stores it in
	 * loadingProgressDialog. Exceptions such as showing a dialog while the activity is finishing
	 * are printed, not thrown.
	 */
	private Handler loadingDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
				super.handleMessage(msg);
				loadingProgressDialog = createLoadingDialog( Setting.this, getResources().getString(R.string.commandsendwaitresponse) );
				loadingProgressDialog.show();
			}catch( Exception e ){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Dismisses the waiting dialog and clears the field. The null check makes a second dismiss
	 * message, for example from the timeout after a poll already ended, do nothing.
	 */
	private Handler loadingDialogDismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
				super.handleMessage(msg);
				if( loadingProgressDialog != null ){
					loadingProgressDialog.dismiss();
					loadingProgressDialog = null;
				}
			}catch( Exception e ){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Sends one GetResponse poll for commandId with the user's stored time zone. Its reply arrives
	 * in onWebServiceReceive with request id 2, which either ends polling or posts to this handler
	 * again.
	 */
	private Handler getResponseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{			
				super.handleMessage(msg);
				
				WebService ws = new WebService(Setting.this, 2, false, "GetResponse");
				
				HashMap<String, Object> property = new HashMap<String, Object>();
				property.put("CommandID", commandId );
				property.put("TimeZones",  AppData.GetInstance( Setting.this ).getTimeZone());
				ws.addWebServiceListener(Setting.this);
				ws.SyncGetReturnByThread( property );
			}catch( Exception e ){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Builds the non-cancelable waiting dialog used while a command is polled. Because back cannot
	 * cancel it, only loadingDialogDismissHandler closes it, whether on a poll result or through
	 * the timeout. It is static and takes the context as a parameter, so it holds no reference to
	 * this activity.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
        // 得到LayoutInflater用于读取progressdialog.xml布局文件
        LayoutInflater inflater = LayoutInflater.from(context);
        // 加载progressdialog.xml文件
        View v = inflater.inflate(R.layout.progressdialog, null);
        // 得到布局文件中的LinearLayout
        LinearLayout layout = v.findViewById(R.id.dialog_view);
        // 加载ImageView，用于显示动画
        ImageView loadingImage = v.findViewById(R.id.img);
        // 加载TextView，用于显示文本
        TextView tipTextView = v.findViewById(R.id.tipTextView);

        // 加载动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(context,R.anim.progressdialog);
        // 动画执行
        loadingImage.startAnimation(loadingAnimation);
        // 设置文本值
        tipTextView.setText(msg);
        // 设置Dialog样式
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        // 禁止取消
        loadingDialog.setCancelable(false);
        // 设置布局文件
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
        // 返回Dialog
        return loadingDialog;
    }
	
	/**
	 * Shows list in order, one row per label with its icon from iconMap and its text. It reads the
	 * outer list on each call, so a change to list shows after the adapter is notified.
	 */
	private class MyListAdapter extends BaseAdapter{
    	private Context mContext;
		public MyListAdapter(Context context) {
    		mContext = context;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the position, not the label, and nothing in this class reads it.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout _rl;
			// Reuses a recycled row when one is given and inflates setting_item only when none is,
			// so scrolling does not inflate a new row each time.
			if( convertView == null ){
				_rl = (RelativeLayout)(LayoutInflater.from(mContext).inflate(R.layout.setting_item, parent, false));
			}else{
				_rl = (RelativeLayout)convertView;
			}
			
			ImageView iv = _rl.findViewById(R.id.iv1);	
			System.out.println(list.get(position)+"     "+iconMap.get(list.get(position)));
			// The icon is found by label text. A label missing from iconMap gives null, and
			// unboxing null to int throws here.
			iv.setImageResource(iconMap.get(list.get(position)));
			
			TextView textView_name = _rl.findViewById(R.id.textView_name);
			textView_name.setText(list.get(position));
			return _rl;
		}	
    }
	
}
