/*
 * Lets the user add, edit or clone an IP camera entry, test its connection and save it. onCreate
 * reads the Edit, Clone and Manage flags from the launching intent and fills the form with
 * defaults or with a stored camera. It then wires listeners that copy each change straight into
 * one shared camera object. The test button opens a dialog holding a live image view, and closing
 * that dialog keeps its last frame as a thumbnail. save() re-reads the form through
 * get_infor_camera_from_user, validates it, writes the thumbnail and the row, then leaves through
 * back_intent.
 */
package talbevan.com.ipcam;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.camera_imageview.CameraFactory;
import talbevan.com.camera_imageview.CameraImageView;
import talbevan.com.ipcam.DVRMobilePort.SocketException;
import talbevan.com.ipcam.Object.Camera;
import talbevan.com.ipcam.ultil.BitmapUtils;
import talbevan.com.ipcam.ultil.FileUtils;
import talbevan.com.ipcam.ultil.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import libs.ipcam.cameraapp.R;

/**
 * One activity instance holds a single camera object that every listener, the test and the save
 * step read and write, so the form and that object are kept in step as each field changes.
 */
@SuppressLint("NewApi")
public class EditCamera extends Activity {
	private static final String TAG = "EditCamera";

	private EditText edt_name,edt_hostname,edt_port,edt_username,edt_password,edt_channel;
	private ToggleButton toggle_https;
	private LinearLayout layout_brand;
	/**
	 * True when the intent asks to edit an existing row; save() then updates instead of inserting.
	 */
	private boolean edit = false;
	
	private Button btn_left, btn_right;
	private Spinner spinner_model;
	private Camera camera;
	private TextView txt_title;
	private CheckBox cb_InvertTilt,cb_InvertPan,cb_InvertImage,cb_MirrorImage;
	/**
	 * Screen slot for a brand-new camera; it is read only on a plain add, and -1 means no slot.
	 */
	private int position = -1;
	
	private AutoCompleteTextView autotxtBrand;
	private ArrayAdapter<String> adapter_brand;
	
	/**
	 * Parallel lists: the spinner shows Model_name, and the same index in Model_ID gives that
	 * row's model id, so get_model_by_brand fills both together.
	 */
	private ArrayList<Integer> Model_ID = new ArrayList<Integer>();
	private ArrayList<String> Model_name = new ArrayList<String>();
	
	/**
	 * Parallel brand lists from the database; index 0 is the default brand for a new camera in the
	 * all-brand app, so that list needs at least one entry there.
	 */
	private ArrayList<Integer> Brand_IDs = new ArrayList<Integer>();
	private ArrayList<String> Brand_Names = new ArrayList<String>();
	
	private Button btn_testconnect;
	private CameraImageView img_test_connect;
	private FrameLayout frame_image_test;
	
	/**
	 * Set while the test dialog is open; field or model changes then close the test so it does not
	 * keep running on old settings.
	 */
	private boolean is_testing = false;
	private Dialog dialog;
	private ProgressBar progressBar;
	
	/**
	 * Last frame taken from the test view when its dialog closes; save() turns it into the
	 * camera's thumbnail file, and a new test recycles it first.
	 */
	private Bitmap bitmap_thumb = null;
	
	private Intent mIntent;
	private Bundle bundle;
	/**
	 * clone loads an existing camera but saves it as a new row; Manage makes leaving reopen
	 * ManageCameras.
	 */
	private boolean clone = false, Manage = false;
	
	private ProgressDialog progressDialog, progressDialog_cancel;
	
	
	/**
	 * Scheme put in front of the host when the form is read; kept in step with the https toggle
	 * and with the stored camera in put_infor_camera_to_view.
	 */
	private String protocol = "http";
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insert_camera_new);
		
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		
		layout_brand = (LinearLayout) findViewById(R.id.layout_brand);
		
		// With APP_TYPE_ONE_BRAND the brand views are never set up and autotxtBrand stays null.
		// Later brand code runs only for APP_TYPE_ALL_BRAND.
		if (Utils.APP_TYPE == Utils.APP_TYPE_ONE_BRAND) layout_brand.setVisibility(View.GONE);
		else {
			autotxtBrand = (AutoCompleteTextView)findViewById(R.id.autoCompleteBrand);
			// get_brand must run after autotxtBrand is found, since it attaches the brand adapter
			// to it.
			get_brand();
			findViewById(R.id.btshow).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {		
					// A fresh adapter over the full Brand_Names list is set on each click, so the
					// dropdown lists every brand and not just those matching text already typed.
					adapter_brand = new ArrayAdapter<String>(EditCamera.this,android.R.layout.simple_dropdown_item_1line, Brand_Names);
					adapter_brand.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					autotxtBrand.setAdapter(adapter_brand);
					autotxtBrand.showDropDown();
					
				}
			});
			
			autotxtBrand.setOnKeyListener(new View.OnKeyListener() {   
			    
				@Override  
				public boolean onKey(View v, int keyCode, KeyEvent event) {  
				    // Consuming Enter keeps it from acting in the brand field.
				    if (keyCode == KeyEvent.KEYCODE_ENTER)
				      return true;  
				    else  
				      return false;  
				}  
			});
			
			autotxtBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long itemId)
	            {	            	
	            	// Picking a brand looks up its id by name and reloads the model spinner for
	            	// that brand; the spinner listener then sets the model.
	            	camera.brand_name = (String) parent.getItemAtPosition(itemPosition);
	            	camera.brand_id = Utils.dbHelper.get_id_brand_by_name(camera.brand_name);
	            	get_model_by_brand(spinner_model, camera.brand_id);
	            }
			});
			
			autotxtBrand.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// On leaving the field the name is reset from brand_id, so free text that was
					// never picked from the list does not replace the chosen brand.
					if (!hasFocus) {
						camera.brand_name = Utils.dbHelper.get_brand_name(camera.brand_id);
					}
					
				}
			});
		}
		
		
		// Instance the View object
		edt_name = (EditText)findViewById(R.id.edt_name);
		edt_hostname = (EditText)findViewById(R.id.edt_host_name);
		edt_port = (EditText)findViewById(R.id.edt_port_number);
		edt_username = (EditText)findViewById(R.id.edt_username);
		edt_password = (EditText)findViewById(R.id.edt_password);
		edt_channel = (EditText) findViewById(R.id.edt_channel);
		btn_testconnect = (Button)findViewById(R.id.btn_testconnect);
		spinner_model = (Spinner)findViewById(R.id.s_model);
		toggle_https = (ToggleButton)findViewById(R.id.protocol);

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setText("Back");
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("Save");

		txt_title = (TextView) findViewById(R.id.tille);
		
		mIntent = getIntent();
		// getExtras() must return a bundle here; absent booleans read as false, so a launch
		// without flags means add new.
		bundle = mIntent.getExtras();
		Manage = bundle.getBoolean("Manage");
		edit = bundle.getBoolean("Edit");
		clone = bundle.getBoolean("Clone");
		
		if (edit){
			txt_title.setText(getString(R.string.editcamera));
		}else{
			txt_title.setText(getString(R.string.addcamera));
		}
		
		// Edit and clone both load the stored camera by CameraID; only a plain add starts from
		// defaults.
		if (!edit && !clone){
			
			if (Utils.APP_TYPE == Utils.APP_TYPE_ALL_BRAND){
				camera = new Camera();
				camera.brand_id = Brand_IDs.get(0);
				camera.brand_name = Brand_Names.get(0);
				// The two-argument setText on API 17 and up fills the field without filtering, so
				// the dropdown does not open.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
					//for Jelly bean or up version
					autotxtBrand.setText(camera.brand_name, false);
				}else{
					// for before version Jelly Bean
					autotxtBrand.setText(camera.brand_name);
				}
				
			}else camera = new Camera(Utils.App_Brand);
			
			position = bundle.getInt("position", -1);
			get_model_by_brand(spinner_model, camera.brand_id);
			// Selecting index 0 gives a new camera the brand's first model before the user touches
			// the spinner.
			spinner_model.setSelection(0);
		}else{
			put_infor_camera_to_view();
		}
		
		toggle_https.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The port is switched only while it still holds the other scheme's default or is
				// empty: turning https on changes 80 to 443, while a custom port such as 8080
				// stays.
				if (isChecked){
					if (edt_port.getText().toString().equals("80") || edt_port.getText().toString().equals(""))
						edt_port.setText("443");
					camera.use_https = 1;
					protocol = "https";
				}else{
					if (edt_port.getText().toString().equals("443") || edt_port.getText().toString().equals(""))
						edt_port.setText("80");
					camera.use_https = 0;
					protocol = "http";
				}
				
				if (is_testing) stopTest();
			}
		});
		
		edt_port.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty port falls back to 80 or 443 by use_https. An unparsable value is reset
				// too, and writing it back re-enters this watcher once; the new text then parses
				// and the loop ends.
				if (edt_port.getText().toString().trim().equals("")){
					camera.port = (camera.use_https == 0)? 80 : 443;
				}
				else{
					try {
						camera.port = Integer.parseInt(edt_port.getText().toString().trim());
					} catch (Exception e) {
						camera.port = (camera.use_https == 0)? 80 : 443;
						edt_port.setText(String.valueOf(camera.port));
					}
				}
				
				if (is_testing) stopTest();
			}
		});
		
		spinner_model.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int itemPosition, long itemId) {
				
				// The type lookup runs before check_type_to_display because that method shows or
				// hides fields by camera_type.
				camera.camera_type = Utils.dbHelper.get_model_type(Model_ID.get(itemPosition));		//Get type by db
				
				check_type_to_display();
				
				camera.model_id = Model_ID.get(itemPosition);
				camera.model_name =  Model_name.get(itemPosition);
				
				if (is_testing) stopTest();
			}

			

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}

			
		});
		
		cb_InvertTilt = (CheckBox) findViewById(R.id.cb_InvertTilt);
		cb_InvertPan = (CheckBox) findViewById(R.id.cb_InvertPan);
		cb_InvertImage = (CheckBox) findViewById(R.id.cb_InvertImage);
		cb_MirrorImage = (CheckBox) findViewById(R.id.cb_Mirror);
		
		// The boxes are set from the camera before their listeners are attached, so this initial
		// state is not written back through them.
		cb_InvertTilt.setChecked(camera.InvertTilt==1);
		cb_InvertPan.setChecked(camera.InvertPan==1);
		cb_InvertImage.setChecked(camera.InvertImage==1);
		cb_MirrorImage.setChecked(camera.Mirror==1);
		
		cb_InvertTilt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) camera.InvertTilt = 1;
				else camera.InvertTilt = 0;
			}
		});
		
		cb_InvertPan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) camera.InvertPan = 1;
				else camera.InvertPan = 0;
			}
		});
		
		cb_InvertImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) camera.InvertImage = 1;
				else camera.InvertImage = 0;
				
			}
		});
		
		cb_MirrorImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) camera.Mirror = 1;
				else camera.Mirror = 0;
			}
		});
		
		
		// Event click listener
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});

		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back_intent();
			}
		});
		
		findViewById(R.id.btn_testconnect).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				test();
			}
		});
		

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Closing the test here stops the live view when the screen goes away.
		if (is_testing){
			stopTest_noToast();
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// back_intent finishes the activity, and reopens ManageCameras when Manage is set,
			// before the default key handling runs.
			back_intent();
		}
		return super.onKeyDown(keyCode, event);
	}

	private String format_data(String text){
		// The database binds values as parameters, so text is stored as typed: O'Neil stays
		// O'Neil.
		return text;
	}
	
	private void back_intent(){
		if (Manage){
			Intent intent = new Intent(EditCamera.this, ManageCameras.class);
			startActivity(intent);
		}
		finish();
		
	}

	/**
	 * Fills Model_ID and Model_name for the brand and binds the spinner to a new adapter over
	 * Model_name, so spinner rows stay index-aligned with both lists.
	 */
	private void get_model_by_brand(Spinner spinner, int brand_id){		
		Utils.dbHelper.get_model_by_brand(brand_id, Model_ID, Model_name);
	
		ArrayAdapter<String> dataList = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Model_name);
		dataList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataList);
	}

	/**
	 * Copies every form field into camera and rebuilds camera.url with the current scheme; test()
	 * and save() both call it first so they act on what is on screen.
	 */
	private void get_infor_camera_from_user() {
		camera.name = format_data(edt_name.getText().toString().trim());
		camera.url = edt_hostname.getText().toString().trim();
		camera.use_https = toggle_https.isChecked()?1:0;
		
		//Get Port
		try {
			// A non-numeric port is replaced by 80 or 443 and shown back in the field; a bad
			// channel becomes 0 the same way.
			camera.port = Integer.parseInt(edt_port.getText().toString().trim());
		} catch (Exception e) {
			camera.port = (camera.use_https == 0)? 80 : 443;
			edt_port.setText(String.valueOf(camera.port));
		}
		
		//Get channel
		try {
			camera.Channel = Integer.parseInt(edt_channel.getText().toString().trim());
		} catch (Exception e) {
			camera.Channel = 0;
			edt_channel.setText(String.valueOf(camera.Channel));
		}
		
		camera.username = format_data(edt_username.getText().toString().trim());
		camera.password = format_data(edt_password.getText().toString().trim());	
		
		// The type is re-read from model_id so that a model change counts even before the spinner
		// callback runs.
		camera.camera_type = Utils.dbHelper.get_model_type(camera.model_id);
		
		// type 11 uses a UUID instead of a URL, so no protocol prefix
		if (camera.camera_type == 11) return;
		
		// An empty host is left as it is so the caller's check can reject it.
		if (camera.url.equals("") || camera.url.equals(null)) return;
		
		camera.url = format_data(camera.url);
		String temp = camera.url.toLowerCase(Locale.getDefault());
		if (temp.indexOf("https://") < 0 && temp.indexOf("http://") < 0){
			camera.url = protocol + "://" + camera.url;
		}else{
			
			if (temp.indexOf("https://") >= 0){
				camera.url = protocol + camera.url.substring(5);
			}else if (temp.indexOf("http://") >= 0){
				camera.url = protocol + camera.url.substring(4);
			}
			
		}
		
	}

	private void put_infor_camera_to_view() {
		camera = Utils.dbHelperCameraList.get_one_camera(bundle.getInt("CameraID"));
		//checking https 
		
		camera.url = camera.url.toLowerCase(Locale.getDefault());
		if (camera.use_https == 1){
			if (camera.camera_type != 11) camera.url =camera.url.substring(8);
			protocol = "https";
		}else{
			if (camera.camera_type != 11) camera.url =camera.url.substring(7);
			protocol = "http";
		}
		
		if (Utils.APP_TYPE == Utils.APP_TYPE_ALL_BRAND){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				//for Jelly bean or up version
				autotxtBrand.setText(camera.brand_name, false);
			}else{
				// for before version Jelly Bean
				autotxtBrand.setText(camera.brand_name);
			}
		}
		
		edt_name.setText(camera.name);
		edt_hostname.setText(camera.url);
		edt_port.setText(String.valueOf(camera.port));
		edt_username.setText(camera.username);
		edt_password.setText(camera.password);
		edt_channel.setText(String.valueOf(camera.Channel));
		
		get_model_by_brand(spinner_model, camera.brand_id);
		// Selects the stored model by finding its id in Model_ID, so it must follow
		// get_model_by_brand, which refills that list.
		spinner_model.setSelection(Model_ID.indexOf(camera.model_id));
		
		

		check_type_to_display();
		
	}
	
	/**
	 * Adjusts the form to camera_type: type 10 shows the channel field, type 11 relabels the host
	 * field as UUID, and other types show the host label. A new camera gets the https toggle on
	 * only for type 11, while an edited or cloned one keeps its stored setting. Setting the toggle
	 * can fire its listener, which updates port and protocol.
	 */
	private void check_type_to_display(){
		
		if (camera.camera_type == 10){
			findViewById(R.id.txt_channel).setVisibility(View.VISIBLE);
			edt_channel.setVisibility(View.VISIBLE);
			if (!edit && !clone) toggle_https.setChecked(false);
			else{
				toggle_https.setChecked(camera.use_https==1);
			}
			
		}else if(camera.camera_type == 11){
			((TextView) findViewById(R.id.txt_url)).setText("UUID");
			edt_hostname.setHint("camera's UUID");
			findViewById(R.id.txt_channel).setVisibility(View.INVISIBLE);
			edt_channel.setVisibility(View.INVISIBLE);
			if (!edit && !clone) toggle_https.setChecked(true);
			else{
				toggle_https.setChecked(camera.use_https==1);
			}
			
		}else{
			((TextView) findViewById(R.id.txt_url)).setText(getString(R.string.hostname));
			edt_hostname.setHint(getString(R.string.cameraaddress));
			findViewById(R.id.txt_channel).setVisibility(View.INVISIBLE);
			edt_channel.setVisibility(View.INVISIBLE);
			if (!edit && !clone) toggle_https.setChecked(false);
			else{
				toggle_https.setChecked(camera.use_https==1);
			}
		}
	}
	
	private void get_brand(){
		// Fills the parallel brand lists and binds them to the brand field; onCreate calls it
		// before reading Brand_IDs.get(0).
		Utils.dbHelper.get_all_brand_name(Brand_IDs, Brand_Names);
		adapter_brand = new ArrayAdapter<String>(this,
													android.R.layout.simple_dropdown_item_1line,
													Brand_Names);
		
		adapter_brand.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		autotxtBrand.setAdapter(adapter_brand);
	}
	
	private void stopTest(){
		stopTest_noToast();
		Toast.makeText(this, "Stop Test", Toast.LENGTH_SHORT).show();
	}
	
	private void stopTest_noToast(){
		is_testing = false;
		// Dismissing the dialog runs the dismiss listener set in test(), which keeps the last
		// frame and stops the image view.
		dialog.dismiss();
	}
	
	/**
	 * Reads the form, checks the model and host, then opens a dialog holding a new CameraImageView
	 * built from the camera. Factory errors are logged and end the test before the dialog is
	 * shown. Connection failures come back through handler_Mode_Edit.
	 */
	private void test(){
		
		get_infor_camera_from_user();
		
		if (camera.model_id == -1) {
			Toast.makeText(this, R.string.please_select_model, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (camera.url.equals("") || camera.url.equals(null)){
			Toast.makeText(this, R.string.please_enter_url, Toast.LENGTH_SHORT).show();
			return;
		}

		dialog = new Dialog(this,android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_dialog_test_camera);
	
		FrameLayout frameLayout = (FrameLayout)dialog.findViewById(R.id.frame_img_result_test);
		progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
		Button btn_stoptest = (Button) dialog.findViewById(R.id.btn_stoptest);
		
		progressBar.setVisibility(View.VISIBLE);
		// The cached "TEST" entry and the previous thumbnail are dropped so the new test starts
		// without an old image.
		Utils.memoryCache.remove("TEST");
		if (bitmap_thumb != null) bitmap_thumb.recycle();
		bitmap_thumb = null;
		
		CameraInfo cameraInfo = new CameraInfo(camera);
		try {
			img_test_connect = CameraFactory.creat(getApplicationContext(),cameraInfo,handler_Mode_Edit,0,0,5);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} catch (SocketException e) {
			e.printStackTrace();
			return;
		}
		
		frameLayout.addView(img_test_connect);
		is_testing = true;
		btn_stoptest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Closing the dialog, whether from its stop button or from stopTest_noToast, ends here:
		// the frame is kept for save() and the stream is stopped.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				bitmap_thumb = img_test_connect.get_bitmap();
				img_test_connect.stop();
				is_testing = false;
			}
		});
		
		dialog.show();
	}

	/**
	 * Order matters: the form is read, then validated, then the thumbnail and row are written, and
	 * only then does the screen close.
	 */
	private void save(){
		
		get_infor_camera_from_user();
		
		if (camera.model_id == -1) {
			Toast.makeText(this, getString(R.string.please_select_model), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (camera.name.equals("") || camera.name.equals(null)){
			Toast.makeText(this, getString(R.string.please_enter_a_name), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (camera.url.equals("") || camera.url.equals(null)){
			Toast.makeText(this, getString(R.string.please_enter_url), Toast.LENGTH_SHORT).show();
			return;
		}
		
		Utils.Log(TAG, ""+camera.model_id);
		if (bitmap_thumb != null){
			// The old thumbnail file is deleted only when it belongs to this camera; a clone still
			// holds the source camera's thumb name, and deleting it would remove the source's
			// image.
			if (!camera.thumb.equals("") && !clone){
				String path = FileUtils.get_thumb_folder() + "/" + camera.thumb + ".jpg";
				File file = new File(path);
				file.delete();
			}
			camera.thumb = BitmapUtils.save_camera_thumb(bitmap_thumb);
			Utils.Log("bitmap_thumb", camera.thumb);
		}else{
			Utils.Log("bitmap_thumb", "null");
		}
		
		if (edit){
			Utils.dbHelperCameraList.update_camera(camera);
		}else{
			Utils.dbHelperCameraList.insert_camera(camera);
			// show the new camera at the requested position
			if (position != -1){
				// The id of the row just inserted is read back as the last id, then the slot is
				// pointed at it, updating the slot if it already has a feed and inserting
				// otherwise.
				int id = Utils.dbHelperCameraList.get_last_id_camera_list();
				Utils.Log(TAG, id + "");
				if (Utils.dbHelperCameraList.is_have_feeds(position)){
					Utils.dbHelperCameraList.update_show_camera(position, id);
				}else{
					Utils.dbHelperCameraList.insert_show_camera(position, id);
				}
				
			}
		}
		
		back_intent();
	}
	

	
	

	/**
	 * Takes status messages from the test image view on the thread that created this activity;
	 * only the red-label message is acted on.
	 */
	Handler handler_Mode_Edit = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// A red label means a failed connection: the test is closed and an alert is shown.
			case Utils.CHANGE_TEXT_LABEL_RED:
				stopTest_noToast();
				// This local builder shadows the dialog field; stopTest_noToast above still closes
				// the test dialog through that field.
				AlertDialog.Builder dialog = new AlertDialog.Builder(EditCamera.this);
				dialog.setTitle("Unable to connect");
				dialog.setMessage("Unable to connect. Please verify your ip, username, password and port number.");
				dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						
					}
				});
				dialog.show();
				
				break;

			default:
				break;
			}
			
			return false;
		}
	});

}
