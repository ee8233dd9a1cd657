/*
 * Shows one row per configured level with that level's best move count, read from the JSON list
 * kept in shared preferences under HIGHSCORES. onCreate loads the level config first, because
 * getHighScores, generateHighScores and conciliateHighScores all size and label entries from it.
 * getHighScores repairs the stored list before display: it rebuilds it when it is missing or
 * unreadable, pads it when it is shorter than the level count, and writes any change back through
 * saveHighScores. SuccessActivity keeps the same list in the same preferences file.
 */
package com.zenriria.colorflood;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenriria.colorflood.data.ConfigData;
import com.zenriria.colorflood.data.HighScore;
import com.zenriria.colorflood.json.JsonProcessor;

import java.io.IOException;
import java.util.ArrayList;

public class HighScoresActivity extends Activity implements AppConstants {
	private static final String TAG = "HighScoresActivity";
	SharedPreferences shared;
	ConfigData config;
	ScrollView scroll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_high_scores);
		
		// Must be set before getHighScores, which reads and writes through this preferences
		// handle.
		shared = this.getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
		config = JsonProcessor.readConfig(this);
		
		// The returned list holds at least getNoLevels entries (parsed, generated or padded), so
		// the loop below can index it by level position.
		ArrayList<HighScore> highScores = getHighScores();
		
		scroll=findViewById(R.id.scrolllevels);

		LinearLayout layout=new LinearLayout(this);
		LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		int i;
		for (i=0;i<config.getNoLevels();i++)
		{
			LayoutParams paramsLevel=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			paramsLevel.setMargins(20, 2, 20, 2);
			LinearLayout layoutLevel=new LinearLayout(this);
			layoutLevel.setLayoutParams(paramsLevel);
			layoutLevel.setGravity(Gravity.CENTER);
			layoutLevel.setBackgroundResource(R.drawable.button_shape_locked);
			// Each row pairs a button showing the level id with a text of the stored moves; a
			// level never beaten shows 0 moves.
			Button levelNumber = (Button)getLayoutInflater().inflate(R.layout.button_icon_level, null);
			levelNumber.setBackgroundResource(R.drawable.levelmain);
			levelNumber.setText(""+highScores.get(i).getId());
			LayoutParams buttonParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			levelNumber.setLayoutParams(buttonParams);
			
			TextView levelMoves = (TextView)getLayoutInflater().inflate(R.layout.text_highscore, null);
			levelMoves.setText(highScores.get(i).getMoves() + " " + getResources().getString(R.string.txt_highscore_moves));
			
			layoutLevel.addView(levelNumber);
			layoutLevel.addView(levelMoves);
			layout.addView(layoutLevel);
		}
		
		scroll.addView(layout);
		
	}
	

	private ArrayList<HighScore> getHighScores() {
		ArrayList<HighScore> highscores = null;
		String json = shared.getString(HIGHSCORES, "");
		Log.d(TAG, "HighScores " +json);
		// An empty string is the default when nothing has been stored yet, so that case takes the
		// else branch and starts from an all-zero list.
		if(json.length() > 0){
			highscores = JsonProcessor.readHighScores(json);
			// A null result from readHighScores is treated as unreadable data: the list is rebuilt
			// with every level at 0 moves and saved.
			if(highscores==null)
			{
				highscores = generateHighScores();
				saveHighScores(highscores);
			}
			// A list shorter than the level count gets padded and saved again. Example: 8 stored
			// entries with 10 levels gets entries appended for positions 8 and 9.
			if(highscores.size()<config.getNoLevels())
			{
				conciliateHighScores(highscores);
				saveHighScores(highscores);
			}
		}
		else
		{
			highscores = generateHighScores();
			saveHighScores(highscores);	
		}
		return highscores;
	}
	
	private void saveHighScores(ArrayList<HighScore> highscores)
	{
		// Serialization errors leave stringValue null, so the stored list is left unchanged rather
		// than overwritten; commit writes synchronously before returning.
		String stringValue = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			stringValue = mapper.writeValueAsString(highscores);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (stringValue != null)
		{
			SharedPreferences.Editor editor = shared.edit();		    
			editor.putString(HIGHSCORES, stringValue);
			editor.commit();
		}
	}
	
	// Appends zero-move entries for levels missing from the stored list
	private void conciliateHighScores(ArrayList<HighScore> highscores)
	{
		int highscoresSize = highscores.size();
		for (int i=0;i<config.getNoLevels();i++)
		{
			// Only positions at or beyond the original size are filled, so existing entries keep
			// their moves; each new id comes from the configured level at the same position.
			if (highscoresSize <= i)
			{
				HighScore temp = new HighScore();
				temp.setId(config.getLevels().get(i).getId());
				temp.setMoves(0);
				highscores.add(temp);
			}
		}
	}
	
	private ArrayList<HighScore> generateHighScores()
	{
		ArrayList<HighScore> highScores = new ArrayList<HighScore>();
		int maxLevel = config.getNoLevels();
		
		for (int i=0;i<maxLevel;i++)
		{
			HighScore highScore = new HighScore();
			highScore.setId(config.getLevels().get(i).getId());
			highScore.setMoves(0);
			highScores.add(highScore);
		}
		return highScores;
	}
	
	public void setLevel(int level) {
	    SharedPreferences.Editor editor = shared.edit();
	    editor.putInt(LEVEL, level);
	    editor.commit();
	}
	
	public int getLevel() {
	    // Returns 1 when no level has been stored.
	    return shared.getInt(LEVEL, 1);
	}
	
	private HighScoresActivity getContext()
	{
		return this;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
}
