/*
 * Runs one level of a flood-fill puzzle. onCreate loads the saved level from the config, builds a
 * grid of BoxView tiles in random colors and mirrors those colors in the flood array. Each of six
 * color buttons recolors the connected region that holds the top-left cell: flooding marks that
 * region in flood and colorChange, changeColor repaints the marked tiles, and checkFinish tests
 * whether one color fills the board. A win, or running out of moves, ends the level after a short
 * delay. On even levels with a loaded ad it first shows an interstitial, then it opens
 * SuccessActivity or FailActivity.
 */
package com.zenriria.colorflood;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenriria.colorflood.data.ConfigData;
import com.zenriria.colorflood.data.LevelData;
import com.zenriria.colorflood.json.JsonProcessor;

import java.util.ArrayList;
import java.util.Stack;

public class GameActivity extends Activity implements AppConstants {


    /**
     * Game logic
     */
    private static final String TAG = "GameActivity";
    RelativeLayout blocksLayout;
    ConfigData config;
    LevelData level;
    TextView txtMaxMoves;
    TextView txtMoves;
    int flood_number;
    int idStart;

    int clickCount = 0;
    /**
     * Starts at 1 and grows after each move that changes a color, so it stays one more than the
     * number of moves made, which is why moves - 1 is sent on.
     */
    int moves = 1;

    /**
     * currentColor is the region's color before a move and nextColor is the chosen color; flooding
     * reads both.
     */
    int currentColor;
    int nextColor;
    int floodingCounter = 0;
    int maxmoves;
    int ok = 0;
    int currentLevel;
    boolean clicked = false;

    ArrayList<BoxView> boxes;
    int[] shape_blocks;
    /**
     * Holds each cell's color index, by row and then column.
     */
    int[][] flood;
    int columns;
    int rows;
    int k;
    /**
     * Marks with 1 every cell that has ever joined the flooded region. It is never cleared, which
     * holds up because that region only grows and always shares one color.
     */
    int[][] colorChange;
    int dimension;
    SharedPreferences settings;
    Button[] gameButtons;
    ObjectsResizeManager orm;
    Button levelButton;



    /**
     * Admob management
     */

    private InterstitialAd interstitial;
    /**
     * sound playback
     */
    protected MediaPlayer mp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        config = JsonProcessor.readConfig(this);
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        currentLevel = getLevel();

        // Holds the tiles and is added into the box layout once every tile is placed.
        blocksLayout=new RelativeLayout(this);

        txtMaxMoves = findViewById(R.id.moves_value);
        txtMoves = findViewById(R.id.txtMoves);
        txtMoves.setText(" 0 ");
        levelButton=findViewById(R.id.button_level);

        // gameButtons[i] is the button that findClr maps to color index i.
        gameButtons=new Button[6];
        gameButtons[0] = findViewById(R.id.button1);
        gameButtons[1] = findViewById(R.id.button2);
        gameButtons[2] = findViewById(R.id.button3);
        gameButtons[3] = findViewById(R.id.button4);
        gameButtons[4]=findViewById(R.id.button5);
        gameButtons[5]=findViewById(R.id.button6);

        final RelativeLayout rl=findViewById(R.id.box);
        boxes=new ArrayList<>();


        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.interstitial_admob_id));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("OK", "Received ad");
            }

            // Only ads shown from returnRes reach this listener, because failRes and onBackPressed
            // set their own listener before showing.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent intent=new Intent(getContext(), SuccessActivity.class);
                intent.putExtra("ID", config.getLevels().get(currentLevel-1).getId());
                intent.putExtra("MOVES", moves-1);
                startActivity(intent);
                finish();
            }
        });

        // Ads are requested only on even levels and while fewer than INTERSTITIAL_COUNT, which is
        // 5, have been shown this session. Every later show also requires an even level and a
        // loaded ad.
        if (currentLevel % 2 == 0 && SessionValues.getInstance().getInterstitialsShown() < INTERSTITIAL_COUNT) {
            Log.d(TAG, "load interstitial");
            interstitial.loadAd(adRequest);
        }

        currentLevel = getLevel();
        levelButton.setText(""+currentLevel);
        // Levels are numbered from 1, so level 3 is index 2 in the config list. level must be set
        // before createObjectResizerManager, which hands it to the resize manager.
        level = config.getLevels().get(currentLevel - 1);
        columns = level.getColumns();
        rows = level.getRows();

        createObjectResizerManager();

        // The board takes the size worked out by the resize manager and is pinned to the top left
        // of its parent.
        RelativeLayout.LayoutParams paramsOver = new RelativeLayout.LayoutParams(orm.getBoardWidth(), orm.getBoardHeight());
        paramsOver.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsOver.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        blocksLayout.setLayoutParams(paramsOver);

        flood=new int[rows][columns];
        colorChange=new int[rows][columns];

        // A tile's id is idStart plus its row-major index. With 4 columns, the tile at row 1,
        // column 2 gets idStart + 6 and is placed BELOW idStart + 2 and RIGHT_OF idStart + 5.
        idStart=rl.getId()+5000;
        for(int i=0;i<rows;i++) {
            for(int j=0; j<columns;j++) {
                BoxView box=new BoxView(this);
                // Math.random() returns a value in [0, 1), so random is 0 to 5, a valid BoxView
                // color index. The same value is stored in flood.
                int random=(int)(Math.random() * 6);
                box.setBackgroundResource(R.drawable.selector_box);
                box.setColor(random);
                // Rebuilds the drawable state so the tile shows its color, which setColor alone
                // does not do.
                box.refreshDrawableState();
                flood[i][j]=random;
                box.setId(idStart+columns*i+j);
                // Boxes are added row by row, so this index equals the box's position in boxes.
                box.setTag(columns*i+j);
                Log.d(TAG, "setting id=" + box.getId() + " tag:" + box.getTag().toString());

                RelativeLayout.LayoutParams paramsbtn = new RelativeLayout.LayoutParams(orm.getBoxSize(),orm.getBoxSize());

                // Only the first tile is pinned to the parent. Every other tile is placed relative
                // to the neighbors above it and to its left.
                if(i == 0 && j==0) {
                    paramsbtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    paramsbtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }

                if(i>0)
                    paramsbtn.addRule(RelativeLayout.BELOW,idStart+(i-1)*columns+j);

                if(j>0)
                    paramsbtn.addRule(RelativeLayout.RIGHT_OF,idStart+columns*i+j-1);

                blocksLayout.addView(box, paramsbtn);

                boxes.add(box);
            }
        }

        rl.addView(blocksLayout);

        // A level allows twice its column count minus one moves, whatever its row count: 10
        // columns give 19.
        maxmoves=2*columns-1;
        setMaxMoves();

        // The listeners are all the same; findClr tells the buttons apart by the clicked view's
        // id.
        for(k=0;k<6;k++){
            gameButtons[k].setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // clicked is set while the handler runs. It is reset at the end of the handler,
                    // unless the level ended, and in onStart.
                    if( !clicked ){
                        clicked = true;

                        // Sound plays only when SOUND_SETTING is true. A new player is created for
                        // each sound and releases itself when playback completes.
                        if (settings.getBoolean(SOUND_SETTING, false)) {
                            try
                            {
                                mp = MediaPlayer.create(GameActivity.this, R.raw.click);
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                    }

                                });
                                mp.start();
                            }catch (Exception e1)
                            {
                                Log.e(TAG, e1.getMessage());
                            }

                        }

                        // Pressing the region's own color is ignored and does not count as a move.
                        // flooding needs nextColor to differ from currentColor, or recolored cells
                        // would still match and keep being pushed.
                        currentColor=flood[0][0];
                        if ( currentColor!=findClr(v) ) {
                            nextColor=findClr(v);
                            floodingCounter=0;
                            Log.d(TAG, "counter="+floodingCounter);
                            flooding();
                            Log.d(TAG, "counter="+floodingCounter);
                            changeColor(nextColor);
                            // setMoves runs before the increment, so after the first move the
                            // counter shows 1.
                            setMoves();
                            moves++;
                        }

                        dimension=columns*rows;

                        // The win is checked before the move limit, so a board that fills on the
                        // last allowed move counts as a win.
                        if (checkFinish() ) {

                            if (settings.getBoolean(SOUND_SETTING, false)) {
                                try {
                                    mp = MediaPlayer.create(GameActivity.this, R.raw.success);
                                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mp.release();
                                        }
                                    });
                                    mp.start();
                                } catch (Exception e1) {
                                    Log.e(TAG, e1.getMessage());
                                }

                            }




                            // Waits 500 ms on a background thread, keeping the UI thread free,
                            // then runs returnRes on the UI thread, where activity and ad calls
                            // must happen.
                            endLevel = new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        Thread.sleep(500);
                                        runOnUiThread(returnRes);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            };

                            new Thread(null, endLevel, "MyBackground").start();
                            // Returns without clearing clicked, so further presses are ignored
                            // until onStart clears it.
                            return;

                        } else {
                            // Because moves is one ahead, this holds right after the maxmoves-th
                            // move: with maxmoves 19, it is true when moves reaches 20.
                            if (moves == maxmoves+1) {

                                if (settings.getBoolean(SOUND_SETTING, false)) {
                                    try {
                                        mp = MediaPlayer.create(GameActivity.this, R.raw.fail);
                                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                mp.release();
                                            }

                                        });
                                        mp.start();
                                    } catch (Exception e1) {
                                        Log.e(TAG, e1.getMessage());
                                    }

                                }

                                endLevel = new Runnable() {

                                    @Override
                                    public void run() {

                                        try {
                                            Thread.sleep(500);
                                            runOnUiThread(failRes);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                };

                                new Thread(null, endLevel, "MyBackground").start();
                                return;
                             }
                         }

                        clicked = false;

                    }


                }

            });


        }
    }

    /**
     * Repaints every tile marked in colorChange with the new color. The index columns*row+column
     * matches the order the tiles were added to boxes.
     */
    private void changeColor(int color) {
        for(int i=0;i<columns;i++) {
            for(int j=0; j<rows;j++) {
                if (colorChange[j][i]==1) {
                    boxes.get(columns*j+i).setColor(color);
                    boxes.get(columns*j+i).refreshDrawableState();
                }
            }
        }
    }


    protected int findClr(View v) {

        // color indexes as used by BoxView.setColor
        return (v.getId()== R.id.button1) ? 0:(v.getId()== R.id.button2) ? 1:(v.getId()== R.id.button3) ? 2:
                (v.getId()== R.id.button4) ? 3:(v.getId()== R.id.button5)?4:(v.getId()==R.id.button6)?5:10;

    }

    /**
     * Depth-first fill from the top-left cell, using an explicit stack. Each popped cell takes
     * nextColor and is marked in colorChange, and each in-bounds neighbor still holding
     * currentColor is pushed. Recoloring on pop stops a cell from being pushed again. A cell
     * pushed twice before it is popped is simply rewritten with the same values. Example: on a 2x2
     * board of 0 0 / 1 0 with nextColor 1, cells (0,0), (0,1) and (1,1) become 1 and are marked.
     * (1,0) was already 1, so the whole board is 1.
     */
    protected void flooding(){
        Stack<Position> blocks=new Stack<>();

        blocks.push(new Position(0,0));
        floodingCounter++;

        while(!blocks.isEmpty()) {
            Position temp = blocks.pop();
            flood[temp.getRow()][temp.getColumn()]=nextColor;
            colorChange[temp.getRow()][temp.getColumn()]=1;
            if(temp.getRow()-1>= 0) {
                if( (flood[temp.getRow()-1][temp.getColumn()]== currentColor) )
                    blocks.push(new Position(temp.getRow()-1,temp.getColumn()));
            }

            if(temp.getColumn()-1>= 0) {
                if( (flood[temp.getRow()][temp.getColumn()-1]== currentColor) )
                    blocks.push(new Position(temp.getRow(),temp.getColumn()-1));
            }

            if(temp.getColumn()+1< columns) {
                if( (flood[temp.getRow()][temp.getColumn()+1]== currentColor) )
                    blocks.push(new Position(temp.getRow(),temp.getColumn()+1));
            }

            if(temp.getRow()+1< rows) {
                if( (flood[temp.getRow()+1][temp.getColumn()]== currentColor) )
                    blocks.push(new Position(temp.getRow()+1,temp.getColumn()));
            }

        }
    }

    /**
     * A row and column pair held on the flooding stack.
     */
    private class Position{
        int row;
        int column;

        private Position(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public void setRow(int row) {
            this.row = row;
        }

        public int getColumn() {
            return column;
        }

        public void setColumn(int column) {
            this.column = column;
        }
    }

    /**
     * The level is won when every cell equals the top-left cell; the check returns at the first
     * mismatch.
     */
    protected boolean checkFinish(){
        for(int i=0; i<rows; i++)
            for(int j=0; j<columns;j++){
                if(flood[i][j]!=flood[0][0])
                    return false;
            }
        return true;
    }

    /**
     * On an even level with a loaded ad, this swaps in a listener that does nothing on close, then
     * shows the ad and counts it. The activity finishes in every case, so the back button never
     * opens the success or fail screen.
     */
    @Override
    public void onBackPressed() {

        if (currentLevel % 2 == 0 && interstitial != null && interstitial.isLoaded()) {

            Log.d(TAG, "show interstitial");

            try {

                if (interstitial != null && interstitial.isLoaded()){
                    interstitial.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                        }
                    });
                    interstitial.show();
                    SessionValues.getInstance().incrementInterstitialsShown();
                }

            }

            catch (Exception e1)
            {

            }
        } else {
            Log.d(TAG, "do not show interstitial");
        }

        finish();
    }

    /**
     * Gives anonymous listeners a Context, since this inside them refers to the listener.
     */
    protected Context getContext() {
        return this;
    }

    /**
     * Screen resize
     */
    private void createObjectResizerManager() {
        // Reads the screen size in pixels, from DisplayMetrics on HONEYCOMB_MR2 and above or the
        // older Display getters below that. It then builds the resize manager with that size and
        // the density, and onCreate takes the board and tile sizes from it.
        Log.d(TAG, "create ObjectsResizerManager");
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dpi = metrics.densityDpi;

        int screenHeight;
        int screenWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
            Log.d(TAG, "heightpixels:" + screenHeight + "width Pixels:" + screenWidth);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            screenHeight = display.getHeight();
            screenWidth = display.getWidth();
            Log.d(TAG, "screenHeight:" + screenHeight + "screenWidth:" + screenWidth);
        }
        orm = new ObjectsResizeManager(screenWidth, screenHeight, dpi);
        orm.setLevel(level);
        orm.calculateAditionalLayoutsHeight();
        orm.calculateBoardDimensions();

    }


    /**
     * @return the saved level, or 1 if it is beyond the number of levels
     */
    public int getLevel(){
        // A negative level count from the config skips the check. With 20 levels, a stored 21
        // becomes 1.
        int level = settings.getInt(LEVEL, 1);
        int maxLevel=config.getNoLevels();

        if (maxLevel >= 0 && level > maxLevel)
            level=1;

        return level;
    }

    private void setMaxMoves() {
        txtMaxMoves.setText(""+maxmoves);
    }

    private void setMoves() {
        txtMoves.setText(""+moves);
    }
    /**
     * call success activity and finish this game activity
     */
    private Runnable returnRes = new Runnable() {
        @Override
        public void run() {

            // When an ad is shown, the listener set in onCreate opens SuccessActivity once it
            // closes. Otherwise SuccessActivity opens at once. MOVES is moves - 1, the number of
            // moves made.
            if (currentLevel % 2 == 0 && interstitial != null && interstitial.isLoaded()) {

                Log.d(TAG, "show interstitial");
                interstitial.show();
                SessionValues.getInstance().incrementInterstitialsShown();


            } else {
                // go to success activity if there is no interstitial next
                Intent intent = new Intent(getContext(), SuccessActivity.class);
                intent.putExtra("ID", config.getLevels().get(currentLevel - 1).getId());
                intent.putExtra("MOVES", moves - 1);
                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * Reassigned at each level end; it holds the task for the delay thread.
     */
    private Runnable endLevel;

	/**
	 * call the fail activity and finish this activity
	 */
    private Runnable failRes = new Runnable() {
		@Override
		public void run() {

            // Sets a new close listener before showing, so closing the ad leads to FailActivity
            // instead of to the success screen that onCreate's listener opens.
            if (currentLevel % 2 == 0 && interstitial != null && interstitial.isLoaded()) {

                interstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {

                        super.onAdClosed();
                        Intent intent = new Intent(getContext(), FailActivity.class);
                        intent.putExtra("ID", config.getLevels().get(currentLevel - 1).getId());
                        intent.putExtra("MOVES", moves - 1);
                        startActivity(intent);
                        finish();
                    }
                });

                Log.d(TAG, "show interstitial");
                interstitial.show();
                SessionValues.getInstance().incrementInterstitialsShown();

            } else {
                // go to fail activity if there is no interstitial next
                Intent intent = new Intent(getContext(), FailActivity.class);
                intent.putExtra("ID", config.getLevels().get(currentLevel - 1).getId());
                intent.putExtra("MOVES", moves - 1);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    protected void onStart() {
        // Clears the guard each time the activity starts, so the color buttons respond again.
        clicked = false;
        super.onStart();
    }
}
