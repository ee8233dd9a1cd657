/*
 * Screen shown after a lost level, with a fail message and two ways on. The play button starts
 * GameActivity again and the levels button opens LevelChooserActivity. Each button finishes this
 * activity, so it does not stay on the back stack.
 */
package com.zenriria.colorflood;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenriria.colorflood.data.ConfigData;
import com.zenriria.colorflood.json.JsonProcessor;

public class FailActivity extends Activity implements AppConstants {

	ConfigData config;
	TextView txtFail;
	int idLevel;
	Button play;
	Button board;
	Button levels;
	SharedPreferences shared;
	boolean newHighScore=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fail);
		config= JsonProcessor.readConfig(this);
		shared = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		txtFail=findViewById(R.id.fail_message);
		play=findViewById(R.id.fail_play);
		levels=findViewById(R.id.fail_levels);
		
		Bundle bundle=getIntent().getExtras();
		// The starting intent must carry extras, as GameActivity's does with ID and MOVES.
		idLevel=bundle.getInt("ID");
		
		// Joins the fail and play-again strings on two lines.
		txtFail.setText(getResources().getString(R.string.lbl_you_fail)+"\n "+ getResources().getString(R.string.lbl_play_again));
		
		play.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(),GameActivity.class);
				startActivity(intent);
				finish();
			}

		});
		
		
		levels.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(),LevelChooserActivity.class);
				startActivity(intent);
				finish();
			}

		});


	}

}
