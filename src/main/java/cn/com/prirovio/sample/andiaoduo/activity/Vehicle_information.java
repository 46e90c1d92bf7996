/*
 * Shows a vehicle's stored details (brand, model, oil, plate number and frame number) and lets the
 * user change each one. Every value lives in the preferences file named by getPackageName() under
 * a FomaApplication key. initData copies those values into the TextViews, and initListener wires
 * the six rows. Model, plate and frame are edited in place through a text dialog. Brand and oil
 * are chosen on the girdlist and oil_listview screens, which save the pick and start a fresh copy
 * of this screen.
 */
package cn.com.prirovio.sample.andiaoduo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prirovio.sample.andiaoduo.R;
import cn.com.prirovio.sample.andiaoduo.app.FomaApplication;
import cn.com.prirovio.sample.andiaoduo.template.ActivityTemplate;
import cn.com.prirovio.sample.andiaoduo.template.BaseActivity;

public class Vehicle_information extends BaseActivity {
	/**
	 * The six RelativeLayouts are the tap targets; the five TextViews display the stored values.
	 */
	private RelativeLayout layout1,layout2,layout3,layout4,layout5,layout6;
	private TextView cheliang,chexing,qiyou,chehao,chejia;
	SharedPreferences.Editor editorsettings;
	private SharedPreferences.Editor editor;
	private SharedPreferences sk;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes through ActivityTemplate rather than setContentView, and findView,
		// initData and initListener all depend on views from R.layout.vehicle_information.
		new ActivityTemplate().doInActivity(Vehicle_information.this,R.layout.vehicle_information);
		

	}
	@Override
	protected void findView(){
		super.findView();
		// findView has to run before initData and initListener, because both dereference these
		// fields; an id missing from the layout would leave a null that fails there.
		layout1=(RelativeLayout)findViewById(R.id.layout1);
		layout2=(RelativeLayout)findViewById(R.id.layout2);
		layout3=(RelativeLayout)findViewById(R.id.layout3);
		layout4=(RelativeLayout)findViewById(R.id.layout4);
		layout5=(RelativeLayout)findViewById(R.id.layout5);
		layout6=(RelativeLayout)findViewById(R.id.layout6);
		cheliang=(TextView)findViewById(R.id.cheliang);
		chexing=(TextView)findViewById(R.id.chexing);
		qiyou=(TextView)findViewById(R.id.qiyou);
		chehao=(TextView)findViewById(R.id.chehao);
		chejia=(TextView)findViewById(R.id.chejia);
				
	}
	@Override
	protected void initData(){
		super.initData();
	
		
		 // Each read falls back to "" when the key has never been written, so an unset value shows
		 // as blank text instead of failing.
		 chehao.setText(getSharedPreferences(getPackageName(),
					Context.MODE_PRIVATE).getString(
					FomaApplication.CAR_NUMBER, ""));
		 chejia.setText(getSharedPreferences(getPackageName(),
					Context.MODE_PRIVATE).getString(
					FomaApplication.CHE_JIA, ""));
		 qiyou.setText(getSharedPreferences(getPackageName(),
					Context.MODE_PRIVATE).getString(
					FomaApplication.OIL, ""));
		 cheliang.setText(getSharedPreferences(getPackageName(),
					Context.MODE_PRIVATE).getString(
					FomaApplication.PINGPAI, ""));
		 chexing.setText(getSharedPreferences(getPackageName(),
					Context.MODE_PRIVATE).getString(
					FomaApplication.CHEXING, ""));
		 	
				
		}
	

	@Override
	protected void initListener() {
		super.initListener();
		
	
		// This screen finishes itself after handing off to the brand picker, so the copy that
		// girdlist starts later runs initData again and shows the saved PINGPAI.
		layout1.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v) {
		
				startActivity(girdlist.class);
				finish();
			}
			});
		layout2.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v) {
		
				// A new EditText is built on every tap, so the dialog opens empty rather than
				// prefilled with the current model.
				final EditText editText = new EditText(Vehicle_information.this);
	  	        AlertDialog.Builder builder = new AlertDialog.Builder(Vehicle_information.this).setTitle(getResources().getString(R.string.xinghao)).setView(editText)
	  	        		.setPositiveButton(getResources().getString(R.string.okBt), new DialogInterface.OnClickListener() {
	  						
	  						@Override
	  						public void onClick(DialogInterface dialog, int which) {
	  	            			// Confirming an empty field stores "", which clears the stored
	  	            			// model.
	  	            			String str=editText.getText().toString();
	  	            			 SharedPreferences.Editor editor = getSharedPreferences(getPackageName(),
	  	            			      Context.MODE_PRIVATE).edit();
	  	            			editor.putString(FomaApplication.CHEXING, str);
	  	            			editor.commit();
	  	            			// commit writes synchronously, so reading the key back returns
	  	            			// str; typing "X5" stores and shows "X5".
	  	            			chexing.setText(getSharedPreferences(getPackageName(),
	  	            					  		Context.MODE_PRIVATE).getString(
	  	            					  		  FomaApplication.CHEXING, ""));
	  	            			
	  	            			
	  	  						}
	  				}).setNegativeButton(getResources().getString(R.string.cancelBt), new DialogInterface.OnClickListener() {
  						
  						// Cancel writes nothing, and the dialog closes with the stored value
  						// unchanged.
  						@Override
  						public void onClick(DialogInterface dialog, int which) {

  	  						}
  				});

	  	        builder.show();
				
			}
			});
	
	 layout3.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v) {
				// Follows the same hand-off as the brand row: oil_listview saves OIL and starts a
				// new copy of this screen.
				startActivity(oil_listview.class);
				finish();
	             
		 }
		
 });
	 
	 layout4.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v) {
				// Same dialog flow as the model row, but it writes CAR_NUMBER and refreshes
				// chehao.
				final EditText editText = new EditText(Vehicle_information.this);
	  	        AlertDialog.Builder builder = new AlertDialog.Builder(Vehicle_information.this).setTitle(getResources().getString(R.string.chepaihao)).setView(editText)
	  	        		.setPositiveButton(getResources().getString(R.string.okBt), new DialogInterface.OnClickListener() {
	  						
	  						@Override
	  						public void onClick(DialogInterface dialog, int which) {
	  	            			String str=editText.getText().toString();
	  	            			 SharedPreferences.Editor editor = getSharedPreferences(getPackageName(),
	  	            			      Context.MODE_PRIVATE).edit();
	  	            			editor.putString(FomaApplication.CAR_NUMBER, str);
	  	            			editor.commit();
	  	            			chehao.setText(getSharedPreferences(getPackageName(),
	  	            					  		Context.MODE_PRIVATE).getString(
	  	            					  		  FomaApplication.CAR_NUMBER, ""));
	  	            			
	  	            			
	  	  						}
	  				}).setNegativeButton(getResources().getString(R.string.cancelBt), new DialogInterface.OnClickListener() {
  						
  						@Override
  						public void onClick(DialogInterface dialog, int which) {

  	  						}
  				});

	  	        builder.show();
				
	  	        
			}
		});
	 layout5.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v) {
				// Same dialog flow again, for CHE_JIA and chejia.
				final EditText editText = new EditText(Vehicle_information.this);
	  	        AlertDialog.Builder builder = new AlertDialog.Builder(Vehicle_information.this).setTitle(getResources().getString(R.string.chejiahao)).setView(editText)
	  	        		.setPositiveButton(getResources().getString(R.string.okBt), new DialogInterface.OnClickListener() {
	  						
	  						@Override
	  						public void onClick(DialogInterface dialog, int which) {
	  	            			String str=editText.getText().toString();
	  	            			 SharedPreferences.Editor editor = getSharedPreferences(getPackageName(),
	  	            			      Context.MODE_PRIVATE).edit();
	  	            			editor.putString(FomaApplication.CHE_JIA, str);
	  	            			editor.commit();
	  	            			chejia.setText(getSharedPreferences(getPackageName(),
	  	            					  		Context.MODE_PRIVATE).getString(
	  	            					  		  FomaApplication.CHE_JIA, ""));
	  	            			
	  	  						}
	  				}).setNegativeButton(getResources().getString(R.string.cancelBt), new DialogInterface.OnClickListener() {
  						
  						@Override
  						public void onClick(DialogInterface dialog, int which) {

  	  						}
  				});

	  	        builder.show();
				
			}
		});
	 
	 
	 layout6.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v) {
				// Unlike the picker rows, this does not finish, so leaving the browser returns
				// here; if no app can handle ACTION_VIEW for the address, startActivity throws
				// ActivityNotFoundException.
				Uri uri = Uri.parse("http://www.weizhangwang.com/");
	    		Intent it = new Intent(Intent.ACTION_VIEW, uri);
	    		startActivity(it);
	
}
	 });
	
	
 }
}
