package com.zenriria.colorflood;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zenriria.colorflood.data.ConfigData;
import com.zenriria.colorflood.json.JsonProcessor;

/**
 * The launcher. It shows one button per configured level and the sound setting. Level 1 is open,
 * and so is each level whose previous level has the completion flag stored by SuccessActivity.
 */
public class LevelChooserActivity extends Activity implements AppConstants {

	ConfigData config;
	SharedPreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_chooser);
		config = JsonProcessor.readConfig(this);
		shared = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		CheckBox sound = findViewById(R.id.sound_setting);
		sound.setChecked(shared.getBoolean(SOUND_SETTING, false));
		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				shared.edit().putBoolean(SOUND_SETTING, isChecked).commit();
			}

		});

		LinearLayout levels = findViewById(R.id.levels);
		for (int i = 0; i < config.getNoLevels(); i++) {
			final int id = config.getLevels().get(i).getId();
			Button levelButton = (Button) getLayoutInflater().inflate(R.layout.button_icon_level, levels, false);
			levelButton.setText("" + id);
			// "LEVEL" plus the id of the previous level, as SuccessActivity.setStatus stores it.
			if (i == 0 || shared.getBoolean(LEVEL + config.getLevels().get(i - 1).getId(), false)) {
				levelButton.setBackgroundResource(R.drawable.levelmain);
				levelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// GameActivity reads the level number, which is the id: ids run 1..N.
						shared.edit().putInt(LEVEL, id).commit();
						startActivity(new Intent(getBaseContext(), GameActivity.class));
					}

				});
			} else {
				levelButton.setBackgroundResource(R.drawable.button_shape_locked);
			}
			levels.addView(levelButton);
		}
	}

}
