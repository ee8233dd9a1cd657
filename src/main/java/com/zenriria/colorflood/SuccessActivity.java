/*
 * Runs after a level is finished: it receives the move count and level id as the MOVES and ID
 * intent extras, stores a true flag for that level, and updates the best-moves list kept as JSON
 * under HIGHSCORES. The list is padded as in HighScoresActivity when it is shorter than the level
 * count, or built from scratch when getHighScores returns null. The three buttons then start the
 * next level, return to level selection or open the high score screen; the board button's label
 * depends on whether this run set a new best.
 */
package com.zenriria.colorflood;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenriria.colorflood.data.ConfigData;
import com.zenriria.colorflood.data.HighScore;
import com.zenriria.colorflood.json.JsonProcessor;

import java.io.IOException;
import java.util.ArrayList;

public class SuccessActivity extends Activity implements AppConstants {
	private static final String TAG = "SuccessActivity";
	Button play;
	Button levels;
	Button board;
	int idLevel;
	int nextLevel;
	TextView txtSuccess;
	TextView txtFinish;
	SharedPreferences settings; 
	boolean newHighScore;
	SharedPreferences shared;
	SessionValues session;
	int Nolevels;
	ConfigData config;
	/**
	 * Set by setLevel when the next level would pass the last configured one; the play button
	 * checks it to show the finish message instead of starting a game.
	 */
	boolean ok = false;
	
	public SuccessActivity(){
		this.newHighScore = false;
		session = new SessionValues();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
		
		config = JsonProcessor.readConfig(this);
		
		shared = this.getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
		// Both handles refer to the same preferences file; settings is used only by setLevel.
		settings = this.getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
			
		txtSuccess = findViewById(R.id.success_message);
		txtFinish = findViewById(R.id.finish_message);
		txtFinish.setVisibility(View.INVISIBLE);
		
		play = findViewById(R.id.success_play);
		levels = findViewById(R.id.success_levels);
		board = findViewById(R.id.success_board);
		
		Bundle bundle=getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key.
		int moves = bundle.getInt("MOVES");
		idLevel = bundle.getInt("ID");
		
		
		setStatus(idLevel);
		
		txtSuccess.setText(getResources().getString(R.string.lbl_level_completed_1) + " " + moves + " " + getResources().getString(R.string.lbl_level_completed_2));
		
		// Computed once here so the play button can hand it to setLevel, which compares it with
		// the level count.
		nextLevel= idLevel + 1;
		
		ArrayList<HighScore> highscores = getHighScores();
		if(highscores!=null){
			if (highscores.size() < config.getNoLevels())
			{
				// Appends zero-move entries, with ids from the configured levels, so the loop
				// below can read every position up to getNoLevels - 1.
				for (int i=highscores.size();i<config.getNoLevels();i++)
				{	HighScore temp = new HighScore();
					temp.setId(config.getLevels().get(i).getId());
					temp.setMoves(0);
					highscores.add(temp);
				}
			}
			for (int i=0;i<config.getNoLevels();i++)
			{
				if(highscores.get(i).getId()==idLevel){
					// A stored 0 (no result yet) is always overwritten. Otherwise only a
					// strictly lower count replaces it. Example: stored 12, finished in 9 is
					// saved; finished in 12 is not.
					if (highscores.get(i).getMoves() > moves || highscores.get(i).getMoves()==0){
						this.newHighScore=true;
						highscores.get(i).setMoves(moves);
						saveHighScores(highscores);
					}
				}
			}
		}
		else{
			// With no usable stored list, any finish counts as a new best: all levels start at 0
			// and only the finished level gets this move count.
			this.newHighScore=true;
			highscores = generateHighScores();
			for (int i=0;i<config.getNoLevels();i++)
			{
				if (highscores.get(i).getId()==idLevel)
				{
					highscores.get(i).setMoves(moves);
					break;
				}
			}
			saveHighScores(highscores);
		}
		
		play.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Stores the next level, or 1 after the last level, in which case ok is set.
				// Example: with 10 levels, finishing level 10 gives nextLevel 11, so level 1 is
				// stored and the finish message replaces the success text.
				setLevel(nextLevel);
				if (ok){
					txtFinish.setVisibility(View.VISIBLE);
					txtSuccess.setVisibility(View.INVISIBLE);
					play.setVisibility(View.INVISIBLE);
				}
				else{
					Intent intent = new Intent(getContext(),GameActivity.class);
					startActivity(intent);
					finish();
				}
				ok=false;
			}
		});
		
		levels.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),LevelChooserActivity.class);
				startActivity(intent);
				finish();
			}
		});

		if(this.newHighScore){
			board.setText(getResources().getString(R.string.lbl_new_high_score));
		}
		else{
			board.setText(getResources().getString(R.string.lbl_view_high_score));
		}
		
		board.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),HighScoresActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	public void setLevel(int level){
	    SharedPreferences.Editor editor = settings.edit();
	    int maxLevel = config.getNoLevels();
	    if (maxLevel>=0){
	    	// A level above the count means the last level was finished, so the stored level wraps
	    	// to 1 and ok is raised for the play button.
	    	if (level > maxLevel){
	    		ok=true;
	    		level = 1;
	    	}
	    }
	    editor.putInt(LEVEL, level);
	    editor.commit();
	}
	
	private void setStatus(int id){
		try{
			SharedPreferences.Editor editor = shared.edit();
			// The key is LEVEL with the level id appended, giving one flag per level; any failure
			// is only logged.
			editor.putBoolean(LEVEL + id, true);
			editor.commit();
		}
		catch(Exception ex){
			Log.e(TAG, ex.getMessage(), ex);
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
	
	private SuccessActivity getContext()
	{
		return this;
	}

	private ArrayList<HighScore> getHighScores() {
		ArrayList<HighScore> highscores = null;
		String json = shared.getString(HIGHSCORES, "");
		if(json.length() > 0){
			// Returns null when nothing is stored or when readHighScores yields null, which sends
			// onCreate into its rebuild branch.
			highscores = JsonProcessor.readHighScores(json);			
		}
		return highscores;
	}
	
	private void saveHighScores(ArrayList<HighScore> highscores)
	{
		String stringValue = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			stringValue = mapper.writeValueAsString(highscores);
		} catch (JsonParseException e) {
			Log.d(TAG, e.getMessage());
		} catch (JsonMappingException e) {
			Log.d(TAG, e.getMessage());
		} catch (IOException e) {
			Log.d(TAG, e.getMessage());
		}
		// When serialization fails only the message is logged and the stored list stays as it was.
		if (stringValue != null)
		{
			SharedPreferences.Editor editor = shared.edit();		    
			editor.putString(HIGHSCORES, stringValue);
			editor.commit();
		}
	}
}
