/*
 * Runs one match of a four-colour race board game, in computer, pass-and-play or online form as
 * chosen by the launching intent. onCreate reads the extras, binds views, builds the helper
 * managers, takes the entry fee, wires dice, token and timer input, and then startGame places the
 * tokens and begins the first active colour's turn. Each turn runs beginTurn, then a dice tap,
 * timer expiry or queued bot roll into performRoll, then an automatic or tapped token choice into
 * executeMove. The animation callback of executeMove applies captures, checks for a win and calls
 * advanceTurn. Token progress is kept per colour in tokenSteps, while currentTurn, currentDice,
 * waitingForTokenClick and diceLocked decide which input is accepted at any moment. Online, rolls
 * and moves are published through OnlineGameManager and replayed on other clients by the listener
 * callbacks, and the client whose colour equals the room's hostColor acts for bot colours.
 */
package com.fenlalia.ludotalent.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.engine.ComputerAIManager;
import com.fenlalia.ludotalent.engine.DiceManager;
import com.fenlalia.ludotalent.engine.GameEngine;
import com.fenlalia.ludotalent.engine.OnlineGameManager;
import com.fenlalia.ludotalent.engine.PathManager;
import com.fenlalia.ludotalent.engine.SoundManager;
import com.fenlalia.ludotalent.engine.TurnManager;
import com.fenlalia.ludotalent.managers.AnimationManager;
import com.fenlalia.ludotalent.managers.AutoPlayManager;
import com.fenlalia.ludotalent.managers.BoardRotationManager;
import com.fenlalia.ludotalent.managers.ComputerModeManager;
import com.fenlalia.ludotalent.managers.HeartManager;
import com.fenlalia.ludotalent.managers.LayoutManager;
import com.fenlalia.ludotalent.managers.TurnTimerManager;
import com.fenlalia.ludotalent.managers.VisibilityManager;
import com.fenlalia.ludotalent.managers.WalletManager;
import com.fenlalia.ludotalent.models.MoveData;
import com.fenlalia.ludotalent.utils.GameConstants;
import com.fenlalia.ludotalent.views.TimerRingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Implements the online listener, so remote dice rolls, moves, departures and room status changes
 * reported by OnlineGameManager arrive as the callback methods near the end of this class.
 */
public class GameActivity extends AppCompatActivity
        implements OnlineGameManager.OnlineGameListener {

    /**
     * These are intent extra keys. readIntentExtras uses EXTRA_MODE by name but reads the others
     * through string literals with the same values. In computer mode it reads the local colour
     * from "userColor" instead of "color".
     */
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_COLOR = "color";
    public static final String EXTRA_ONLINE = "online";
    public static final String EXTRA_ROOM_CODE = "roomCode";
    public static final String EXTRA_BET = "bet";
    public static final String EXTRA_PLAYER_COUNT = "playerCount";
    /**
     * handleWin writes this key into the result intent. It is the same key that readIntentExtras
     * reads the starting colour list from.
     */
    public static final String EXTRA_ACTIVE_COLORS =
            "activeColors";

    private String mode = "";
    /**
     * Holds the colour played by the local computer, taken from the "computerColor" extra. It can
     * stay null when that extra is missing, and isComputerColor then returns false because it
     * calls equals on the colour argument, not on this field.
     */
    private String computerColor = "";

    /**
     * Shared generator for the 40% capture check in getSmartComputerDice. The other random draws
     * create their own Random each time.
     */
    private final Random random = new Random();

    private final int[][] RED_HOME_POS = {
            {2, 2},
            {2, 4},
            {4, 2},
            {4, 4}
    };

    private final int[][] GREEN_HOME_POS = {

            {2, 10},
            {2, 12},
            {4, 10},
            {4, 12}
    };

    private final int[][] YELLOW_HOME_POS = {

            {10, 2},
            {10, 4},
            {12, 2},
            {12, 4}
    };

    /**
     * Supplies roll() for human rolls and rollForComputer() as the fallback value when
     * getSmartComputerDice finds no targeted value.
     */
    private DiceManager diceManager =
            new DiceManager();

    private final int[][] BLUE_HOME_POS = {

            {10, 10},
            {10, 12},
            {12, 10},
            {12, 12}
    };

    FrameLayout diceBlue;

    /**
     * Counts consecutive sixes for all non-bot colours together, so in pass-and-play the sixes of
     * different players add up. performRoll resets it on any other value and after replacing a
     * third six.
     */
    private int consecutiveSixUser = 0;

    private Runnable autoRollRunnable;

    private static final long AUTO_ROLL_DELAY = 10000; // 10 seconds

    private final Handler autoRollHandler = new Handler(Looper.getMainLooper());
    FrameLayout diceYellow;
    private ImageView[] blueTokens;
    FrameLayout diceGreen;
    /**
     * Counts consecutive sixes in the same way for every computer and bot colour together.
     */
    private int consecutiveSixComputer = 0;
    private ImageView[] greenTokens;
    FrameLayout diceRed;
    private ImageView[] redTokens;
    /**
     * Holds the sixteen token views in red, green, yellow, blue order, four per colour. The
     * rotation manager receives this array when the board is turned toward myColor.
     */
    private ImageView[] allTokens;
    private ImageView[] yellowTokens;
    private boolean isPassPlay = false;
    /**
     * Stores the step of each token, indexed 0 to 3, for every colour active when initEngines ran.
     * HOME_POSITION marks a token in its yard, and steps from 0 below MAIN_PATH_SIZE are on the
     * shared loop. Lookups for a colour with no entry return null, and callers return early in
     * that case.
     */
    private HashMap<String, int[]> tokenSteps = new HashMap<>();
    /**
     * Kept current by the room listener in initEngines. It stays empty until the first snapshot
     * arrives, and canControlBots compares myColor against it.
     */
    private String hostColor = "";
    private LinearLayout diceBlueContainer;
    private GameEngine gameEngine;

    private GridLayout board;
    private PathManager pathManager;
    private TimerRingView timerRed;
    private TimerRingView timerGreen;
    private TimerRingView timerYellow;
    private LinearLayout redHearts;
    private LinearLayout greenHearts;
    private LinearLayout blueHearts;
    private LinearLayout yellowHearts;
    private TimerRingView timerBlue;
    private boolean diceRolling = false;
    private SoundManager soundManager;
    private AnimationManager animManager;
    private HeartManager heartManager;
    private TurnTimerManager turnTimerManager;
    private ComputerAIManager computerAI;
    /**
     * Set while a bot roll is queued in scheduleComputerTurnIfNeeded, so another beginTurn or
     * startGame call cannot queue a second roll for the same turn.
     */
    private boolean botThinking = false;

    /**
     * Lists the colours still playing, in turn order. The first entry starts the game, TurnManager
     * cycles through the list, and departures remove colours from it.
     */
    private ArrayList<String> activeColors = new ArrayList<>();

    private ViewGroup redHomeLayout;

    /**
     * Lists the colours played by bots in an online room. Only the client for which canControlBots
     * is true rolls and moves for them.
     */
    private ArrayList<String> botColors = new ArrayList<>();

    private ViewGroup greenHomeLayout;

    /**
     * The local player's colour. It decides whose taps count, which client publishes rolls and
     * moves, the board rotation, and whether a win pays this device.
     */
    private String myColor = "RED";
    private BoardRotationManager boardRotationManager;

    private ViewGroup yellowHomeLayout;

    private TurnManager turnManager;

    private ImageView imgDiceRed;
    private ImageView imgDiceGreen;

    private ImageView imgDiceYellow;
    private WalletManager walletManager;
    private ImageView imgDiceBlue;

    private RelativeLayout playerRedTurn;
    private RelativeLayout playerGreenTurn;
    private RelativeLayout playerYellowTurn;

    private ViewGroup blueHomeLayout;
    private RelativeLayout playerBlueTurn;

    private LinearLayout diceRedContainer;
    private LinearLayout diceGreenContainer;
    private LinearLayout diceYellowContainer;
    /**
     * Set when a human tap starts a roll. It is cleared when the move animation ends or when the
     * roll leaves no move, so a second tap cannot start another roll in between.
     */
    private boolean diceLocked = false;

    /**
     * Holds the last rolled value for currentTurn. beginTurn sets it to 0, and delayed bot moves,
     * token taps and highlighting read it after the roll.
     */
    private int currentDice = 0;

    private String currentTurn;

    private boolean isOnline    = false;
    private boolean isComputer  = false;
    private String  gameMode = "COMPUTER";
    private AutoPlayManager autoPlayManager;
    private String  roomCode    = "";
    private int     betAmount   = 0;
    /**
     * The number of players from the intent. It multiplies the bet into the pot at a win. In
     * pass-and-play, a value of 1 enables board rotation, bot scheduling and the computer colour.
     */
    private int playerCount = 2;

    private OnlineGameManager onlineManager;
    private ValueEventListener hostColorListener;

    /**
     * True from a roll that leaves a legal move until executeMove starts. While it is true, dice
     * taps are refused; while it is false, token taps are ignored.
     */
    private boolean waitingForTokenClick = false;
    private VisibilityManager visibilityManager;

    /**
     * Only meaningful online, where it is true exactly when currentTurn equals myColor. Offline it
     * is always set to true.
     */
    private boolean isMyTurn = false;
    /**
     * Set once by handleWin. It stops later turn advances and remote events from changing the
     * finished board.
     */
    private boolean gameFinished = false;

    /**
     * Main-thread handler for the delayed steps: automatic moves, turn advances, bot thinking and
     * the result screen. onDestroy removes all of its pending callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int cellSize = 0;
    private LayoutManager layoutManager;
    private LinearLayout topRow;
    private LinearLayout bottomRow;

    private int boardOffsetX = 0, boardOffsetY = 0;

    /**
     * Guards deductEntryFee so the bet is taken at most once per activity instance, and only after
     * the wallet reports success.
     */
    private boolean entryFeeDeducted = false;

    /**
     * The calls must run in this order. The extras fill activeColors, which initEngines needs to
     * size tokenSteps and TurnManager. initEngines also needs the heart and timer views from
     * initViews. The managers must exist before visibility is applied, listeners are wired and
     * startGame begins the first turn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        readIntentExtras();
        initViews();
        initEngines();
        // Hides the pieces and panels of colours not in play straight away. startGame applies the
        // same visibility again after the board has been measured and the tokens moved home.
        visibilityManager.applyPlayerVisibility(
                activeColors,
                redTokens,
                greenTokens,
                yellowTokens,
                blueTokens,
                playerRedTurn,
                playerGreenTurn,
                playerYellowTurn,
                playerBlueTurn,
                imgDiceRed,
                imgDiceGreen,
                imgDiceYellow,
                imgDiceBlue,
                diceRed,
                diceGreen,
                diceYellow,
                diceBlue
        );

        // Routes every back press to the leave confirmation instead of closing the game directly.
        getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true) {

                    @Override
                    public void handleOnBackPressed() {

                        showExitGameDialog();
                    }
                }
        );

        Log.e("BET", "betAmount = " + betAmount);

        // Runs before the first turn. A bet of zero or less skips the wallet entirely.
        deductEntryFee();

        setupDiceListeners();
        setupTokenListeners();
        setupBoardGeometry();

        // On expiry, each colour's timer calls onTurnTimeout for that colour. That call costs a
        // heart and may roll for the player or remove them.
        turnTimerManager.setTimerListener("RED", () -> onTurnTimeout("RED"));
        turnTimerManager.setTimerListener("GREEN", () -> onTurnTimeout("GREEN"));
        turnTimerManager.setTimerListener("BLUE", () -> onTurnTimeout("BLUE"));
        turnTimerManager.setTimerListener("YELLOW", () -> onTurnTimeout("YELLOW"));

        startGame();
    }

    /**
     * Releases sounds, cancels pending handler steps and stops every timer. Online, it also calls
     * markPlayerLeft, stops the room listeners and detaches the hostColor listener that
     * initEngines registered.
     */
    @Override
    protected void onDestroy() {

        if (soundManager != null) {
            soundManager.release();
        }

        super.onDestroy();

        // Clearing every queued callback keeps delayed moves, turn advances and the result-screen
        // launch from running after the activity is gone.
        handler.removeCallbacksAndMessages(null);

        turnTimerManager.stopAllTimers();

        if (onlineManager != null) {

            onlineManager.markPlayerLeft();
            onlineManager.stopListening();
            FirebaseDatabase.getInstance().getReference("rooms").child(roomCode).child("hostColor")
                    .removeEventListener(hostColorListener);
        }
    }

    // ════════════════════════════════════════════════════════
    //  INTENT READING AND INITIALIZATION
    // ════════════════════════════════════════════════════════

    private void readIntentExtras() {

        // Sets the mode flags, room, bet, player count, local colour and the active and bot colour
        // lists. isComputer and isPassPlay come from the mode string, but isOnline comes from its
        // own boolean extra, so the flags are independent.
        Intent intent = getIntent();

        gameMode =
                orEmpty(intent.getStringExtra(EXTRA_MODE));

        isComputer =
                gameMode.equals("COMPUTER");

        isPassPlay =
                gameMode.equals("PASS_PLAY");

        isOnline =
                intent.getBooleanExtra(
                        "online",
                        false
                );

        // A missing room code becomes an empty string. initEngines and onDestroy can then call
        // isEmpty and child on it without a null check.
        roomCode =
                intent.getStringExtra("roomCode");

        if (roomCode == null) {

            roomCode = "";
        }

        betAmount =
                intent.getIntExtra(
                        "bet",
                        0
                );

        // Defaults to 2 when the extra is absent. handleWin then computes the pot as twice the
        // bet.
        playerCount =
                intent.getIntExtra(
                        "playerCount",
                        2
                );

        String passedColor;

        // The local colour comes from "userColor" in computer mode and from "color" in every other
        // mode. If the chosen extra is missing, it falls back to RED.
        if (isComputer) {

            passedColor =
                    intent.getStringExtra("userColor");

        } else {

            passedColor =
                    intent.getStringExtra("color");
        }

        if (passedColor == null) {

            passedColor = "RED";
        }

        myColor = passedColor;

        // Read in every mode. Only isComputerColor uses it, and only in computer or single-player
        // pass-and-play games.
        computerColor =
                intent.getStringExtra("computerColor");

        activeColors.clear();

        ArrayList<String> passedActiveColors =
                intent.getStringArrayListExtra(
                        "activeColors"
                );

        // A non-empty list from the intent is used as given. Otherwise computer mode asks
        // ComputerModeManager for the colours to pair with myColor, and every other mode plays
        // with myColor alone. For example, an online intent without the list leaves activeColors
        // as just myColor.
        if (passedActiveColors != null &&
                !passedActiveColors.isEmpty()) {

            activeColors.addAll(passedActiveColors);

        } else {
            if (isComputer) {
                ComputerModeManager manager =
                        new ComputerModeManager();

                activeColors.addAll(
                        manager.getActiveColors(myColor)
                );

            } else {

                activeColors.add(myColor);
            }
        }

        // Bot colours are only ever read from the intent. Without the extra the list stays empty,
        // and isBotColor is false for every colour.
        botColors.clear();

        ArrayList<String> passedBots =
                intent.getStringArrayListExtra("botColors");

        if (passedBots != null) {
            botColors.addAll(passedBots);
        }
    }
    /**
     * Binds every view the game drives. The four tokens of each colour are held in index order 0
     * to 3, and that index also picks the token's corner in resetTokenHome and its slot in
     * tokenSteps.
     */
    private void initViews() {
        board = findViewById(R.id.board);
        imgDiceRed = findViewById(R.id.imgDiceRed);
        imgDiceGreen = findViewById(R.id.imgDiceGreen);
        imgDiceYellow = findViewById(R.id.imgDiceYellow);
        imgDiceBlue = findViewById(R.id.imgDiceBlue);
        playerBlueTurn = findViewById(R.id.playerBlueTurn);
        playerGreenTurn = findViewById(R.id.playerGreenTurn);
        playerRedTurn = findViewById(R.id.playerRedTurn);
        playerYellowTurn = findViewById(R.id.playerYellowTurn);
        timerRed = findViewById(R.id.timerRed);
        redHearts = findViewById(R.id.redHearts);
        greenHearts = findViewById(R.id.greenHearts);

        blueHearts = findViewById(R.id.blueHearts);

        yellowHearts = findViewById(R.id.yellowHearts);
        timerGreen = findViewById(R.id.timerGreen);
        timerBlue = findViewById(R.id.timerBlue);
        timerYellow = findViewById(R.id.timerYellow);
        // These two rows of player panels are handed to LayoutManager.updateDiceForRotation
        // together with the panels and dice layouts.
        topRow = findViewById(R.id.rg);
        bottomRow = findViewById(R.id.yb);
        redTokens = new ImageView[]{
                findViewById(R.id.red1),
                findViewById(R.id.red2),
                findViewById(R.id.red3),
                findViewById(R.id.red4)
        };
        greenTokens = new ImageView[]{
                findViewById(R.id.green1),
                findViewById(R.id.green2),
                findViewById(R.id.green3),
                findViewById(R.id.green4)
        };
        yellowTokens = new ImageView[]{
                findViewById(R.id.yellow1),
                findViewById(R.id.yellow2),
                findViewById(R.id.yellow3),
                findViewById(R.id.yellow4)
        };
        blueTokens = new ImageView[]{
                findViewById(R.id.blue1),
                findViewById(R.id.blue2),
                findViewById(R.id.blue3),
                findViewById(R.id.blue4)
        };
        // Built from the per-colour arrays, so it shares the same view objects rather than holding
        // separate ones.
        allTokens = new ImageView[]{
                redTokens[0],
                redTokens[1],
                redTokens[2],
                redTokens[3],
                greenTokens[0],
                greenTokens[1],
                greenTokens[2],
                greenTokens[3],
                yellowTokens[0],
                yellowTokens[1],
                yellowTokens[2],
                yellowTokens[3],
                blueTokens[0],
                blueTokens[1],
                blueTokens[2],
                blueTokens[3]
        };
        diceRed = findViewById(R.id.layoutDiceRed);
        diceGreen = findViewById(R.id.layoutDiceGreen);
        diceYellow = findViewById(R.id.layoutDiceYellow);
        diceBlue = findViewById(R.id.layoutDiceBlue);
        redHomeLayout = findViewById(R.id.redHomeLayout);
        greenHomeLayout = findViewById(R.id.greenHomeLayout);
        yellowHomeLayout = findViewById(R.id.yellowHomeLayout);
        blueHomeLayout = findViewById(R.id.blueHomeLayout);

    }

    /**
     * Creates the helper managers and fills all four heart rows to MAX_HEARTS. It then gives each
     * active colour four tokens at HOME_POSITION and builds TurnManager over activeColors. Online
     * with a room code, it also subscribes to the room's hostColor and turn values.
     */
    private void initEngines() {

        gameEngine =
                new GameEngine();

        pathManager =
                new PathManager();

        soundManager =
                new SoundManager(this);

        animManager =
                new AnimationManager();

        boardRotationManager =
                new BoardRotationManager();

        walletManager =
                new WalletManager(this);

        computerAI =
                new ComputerAIManager();

        visibilityManager =
                new VisibilityManager();

        layoutManager =
                new LayoutManager();

        autoPlayManager =
                new AutoPlayManager();

        heartManager =
                new HeartManager(this);

        heartManager.updateHeartUI(
                redHearts,
                HeartManager.MAX_HEARTS
        );

        heartManager.updateHeartUI(
                greenHearts,
                HeartManager.MAX_HEARTS
        );

        heartManager.updateHeartUI(
                blueHearts,
                HeartManager.MAX_HEARTS
        );

        heartManager.updateHeartUI(
                yellowHearts,
                HeartManager.MAX_HEARTS
        );

        turnTimerManager =
                new TurnTimerManager(
                        timerRed,
                        timerGreen,
                        timerBlue,
                        timerYellow
                );

        // Only active colours get an entry. Dice and token handlers for any other colour find null
        // and return early.
        for (String color : activeColors) {
            tokenSteps.put(
                    color,
                    new int[]{
                            GameConstants.HOME_POSITION,
                            GameConstants.HOME_POSITION,
                            GameConstants.HOME_POSITION,
                            GameConstants.HOME_POSITION
                    }
            );
        }

        turnManager =
                new TurnManager(activeColors);

        // Provisional value; startGame sets the first turn again before it begins play.
        if (!activeColors.isEmpty()) {
            currentTurn =
                    activeColors.get(0);
        }

        // Both conditions must hold. An online intent without a room code runs with no
        // OnlineGameManager, and every onlineManager null check then skips publishing.
        if (isOnline && !roomCode.isEmpty()) {

            onlineManager =
                    new OnlineGameManager(
                            roomCode,
                            myColor,
                            this
                    );

            // Keeps hostColor equal to the room's hostColor child under rooms and roomCode. The
            // returned listener is stored so onDestroy can remove it from the same reference.
            hostColorListener = FirebaseDatabase.getInstance()
                    .getReference("rooms")
                    .child(roomCode)
                    .child("hostColor")
                    .addValueEventListener(
                            new ValueEventListener() {

                                @Override
                                public void onDataChange(
                                        DataSnapshot snapshot
                                ) {

                                    hostColor =
                                            snapshot.getValue(
                                                    String.class
                                            );

                                    Log.d(
                                            "HOST_COLOR",
                                            "hostColor = " + hostColor
                                    );
                                }

                                @Override
                                public void onCancelled(
                                        DatabaseError error
                                ) {

                                }
                            }
                    );

            onlineManager.startListening();

            // Every change to the room's turn value begins that turn locally on the UI thread.
            // This is how a normal turn change written by advanceTurn, or by onPlayerLeft, reaches
            // each client.
            onlineManager.listenForTurn(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(
                                DataSnapshot snapshot
                        ) {

                            String turn =
                                    snapshot.getValue(
                                            String.class
                                    );

                            Log.d(
                                    "BONUS_FIX",
                                    "TURN LISTENER = " + turn
                            );

                            // Firebase gives null for a missing node, so an absent turn value
                            // starts nothing.
                            if (turn == null) {
                                return;
                            }

                            runOnUiThread(
                                    () -> beginTurn(turn)
                            );
                        }

                        @Override
                        public void onCancelled(
                                DatabaseError error
                        ) {

                        }
                    }
            );
        }
    }

    // ════════════════════════════════════════════════════════
    //  COIN SYSTEM
    // ════════════════════════════════════════════════════════
    private void deductEntryFee() {
        // The wallet reports through the callback. A result of -1 shows a balance message and
        // leaves entryFeeDeducted false; any other result marks the fee as taken.
        if (entryFeeDeducted) {
            return;
        }

        if (betAmount <= 0) {
            return;
        }

        walletManager.deductCoins(
                betAmount,
                result -> {

                    Log.e(
                            "ENTRY",
                            "Result = " + result
                    );

                    if (result == -1) {

                        Toast.makeText(
                                this,
                                "Insufficient Balance",
                                Toast.LENGTH_SHORT
                        ).show();

                        return;
                    }

                    entryFeeDeducted = true;
                }
        );
    }
    /**
     * Measures the board inside post, because getWidth and getX are still zero before the first
     * layout pass. For example, a 900-pixel-wide board gives 900 / BOARD_SIZE pixels per cell,
     * with integer truncation.
     */
    private void setupBoardGeometry() {

        View boardView =
                findViewById(R.id.board);

        boardView.post(() -> {

            cellSize =
                    boardView.getWidth() / GameConstants.BOARD_SIZE;

            boardOffsetX =
                    (int) boardView.getX();

            boardOffsetY =
                    (int) boardView.getY();
        });
    }

    /**
     * Puts every token of every active colour back into its home yard. It is called from
     * startGame's posted layout step, after the board has been measured.
     */
    private void placeAllTokensAtHome() {

        for (String color : activeColors) {

            ImageView[] tokens =
                    getTokenViews(color);

            for (int i = 0; i < 4; i++) {
                resetTokenHome(
                        tokens[i],
                        color,
                        i
                );
            }
        }
    }

    /**
     * Moves a token into the board grid at the cell GameEngine gives for its colour, step and
     * index, sized to 85% of a cell. For example, a 60-pixel cell gives a 51-pixel token. The
     * token is counter-rotated by the board rotation for myColor, so it stays upright on a board
     * turned toward the local player.
     */
    private void placeToken(
            ImageView token,
            String color,
            int step,
            int tokenIndex
    ) {
        if (token == null) {
            return;
        }

        Point cell =
                gameEngine.getGridCell(
                        color,
                        step,
                        tokenIndex,
                        pathManager
                );

        // A view can have only one parent. The token is therefore taken out of its home yard or
        // previous cell before addView, which would otherwise throw.
        if (token.getParent() != null) {

            ((ViewGroup) token.getParent())
                    .removeView(token);
        }

        board.addView(token);

        float scale = 0.85f;

        int size = (int) ((board.getWidth() / GameConstants.BOARD_SIZE) * scale);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();

        params.width = size;
        params.height = size;

        // GridLayout specs take a row and then a column, so the Point's y is the row and its x is
        // the column.
        params.rowSpec =
                GridLayout.spec(cell.y);

        params.columnSpec =
                GridLayout.spec(cell.x);

        token.setLayoutParams(params);

        token.setVisibility(View.VISIBLE);

        token.setRotation(
                -boardRotationManager.getRotation(myColor)
        );
    }

    /**
     * Used for moves replayed from the room. It places the token straight at its final cell
     * without stepping through the path, then plays the move sound.
     */
    private void animateToken(
            ImageView token,
            String color,
            int step,
            int tokenIndex
    ) {
        placeToken(
                token,
                color,
                step,
                tokenIndex
        );

        soundManager.playMove();
    }

    /**
     * Returns a token to its colour's yard, in a corner chosen by tokenIndex: 0 top-start, 1
     * top-end, 2 bottom-start, 3 bottom-end. Each token is 33 dp square and inset 16 dp. An
     * unknown colour does nothing, and an index outside 0 to 3 gets no alignment rules.
     */
    private void resetTokenHome(
            ImageView token,
            String color,
            int tokenIndex
    ) {
        ViewGroup homeLayout = null;

        switch (color) {
            case "RED":
                homeLayout = redHomeLayout;
                break;

            case "GREEN":
                homeLayout = greenHomeLayout;
                break;

            case "YELLOW":
                homeLayout = yellowHomeLayout;
                break;

            case "BLUE":
                homeLayout = blueHomeLayout;
                break;
        }

        if (homeLayout == null) {
            return;
        }

        // Detaching first lets the same view move between the board grid and the yard layout.
        if (token.getParent() != null) {
            ((ViewGroup) token.getParent()).removeView(token);
        }

        homeLayout.addView(token);

        int size = dp(33);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(size, size);

        switch (tokenIndex) {

            case 0:
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                params.setMargins(dp(16), dp(16), 0, 0);
                break;

            case 1:
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                params.setMargins(0, dp(16), dp(16), 0);
                break;

            case 2:
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                params.setMargins(dp(16), 0, 0, dp(16));
                break;

            case 3:
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                params.setMargins(0, 0, dp(16), dp(16));
                break;
        }

        token.setLayoutParams(params);
    }

    /**
     * Converts density-independent pixels to pixels and truncates the result. At density 2.75,
     * dp(33) is 90, because 90.75 is cut down, and dp(16) is 44.
     */
    private int dp(int value) {

        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Dims all four dice to 40% opacity, then restores the current colour's dice to full opacity.
     * An unknown colour leaves all four dimmed.
     */
    private void updateTurnIndicator(
            String color
    ) {

        setTurnHighlight(imgDiceRed, false);
        setTurnHighlight(imgDiceGreen, false);
        setTurnHighlight(imgDiceYellow, false);
        setTurnHighlight(imgDiceBlue, false);

        switch (color) {

            case "RED":
                setTurnHighlight(imgDiceRed, true);
                break;

            case "GREEN":
                setTurnHighlight(imgDiceGreen, true);
                break;

            case "YELLOW":
                setTurnHighlight(imgDiceYellow, true);
                break;

            case "BLUE":
                setTurnHighlight(imgDiceBlue, true);
                break;
        }
    }

    private void setTurnHighlight(
            ImageView dice,
            boolean active
    ) {
        if (dice == null) {
            return;
        }

        dice.setAlpha(
                active ? 1.0f : 0.4f
        );
    }

    /**
     * Sets the first turn, then defers the layout-dependent work to board.post: measuring,
     * rotating the board and dice panels toward myColor, reapplying visibility and placing tokens
     * at home. beginTurn runs immediately, before that posted work.
     */
    private void startGame() {

        // get(0) needs at least one active colour. The non-computer branch of readIntentExtras
        // always adds myColor, while in computer mode the list comes from ComputerModeManager.
        currentTurn =
                activeColors.get(0);

        if (isOnline) {
            isMyTurn =
                    currentTurn.equals(myColor);

        } else {
            isMyTurn = true;
        }

        board.post(() -> {

            cellSize =
                    board.getWidth() / GameConstants.BOARD_SIZE;

            boardOffsetX =
                    (int) board.getX();

            boardOffsetY =
                    (int) board.getY();

            // Rotation is skipped only in pass-and-play with more than one player, where the board
            // stays in its default orientation. A single pass-and-play player gets the same
            // rotation as the other modes.
            if (!isPassPlay || playerCount == 1) {

                boardRotationManager.rotateBoardForUser(
                        board,
                        myColor,
                        allTokens
                );

                layoutManager.updateDiceForRotation(
                        myColor,

                        topRow,
                        bottomRow,

                        playerRedTurn,
                        playerGreenTurn,
                        playerYellowTurn,
                        playerBlueTurn,

                        diceRed,
                        diceGreen,
                        diceYellow,
                        diceBlue
                );
            }

            visibilityManager.applyPlayerVisibility(
                    activeColors,
                    redTokens,
                    greenTokens,
                    yellowTokens,
                    blueTokens,
                    playerRedTurn,
                    playerGreenTurn,
                    playerYellowTurn,
                    playerBlueTurn,
                    imgDiceRed,
                    imgDiceGreen,
                    imgDiceYellow,
                    imgDiceBlue,
                    diceRed,
                    diceGreen,
                    diceYellow,
                    diceBlue
            );

            placeAllTokensAtHome();
        });

        beginTurn(currentTurn);

        // beginTurn has already called scheduleComputerTurnIfNeeded in these modes. If a bot roll
        // was queued there, botThinking makes this second call return without queuing another.
        if (isComputer ||
                (isOnline && !botColors.isEmpty())) {

            scheduleComputerTurnIfNeeded();
        }
    }

    /**
     * Makes color the current turn. It clears the dice value and any pending token choice,
     * brightens its dice, restarts its timer and clears its token highlights. Then, except in
     * multi-player pass-and-play where every colour is tapped by hand, it lets
     * scheduleComputerTurnIfNeeded queue a roll for a computer or host-driven bot colour.
     */
    private void beginTurn(String color) {

        Log.d(
                "BONUS_TEST",
                "beginTurn = " + color
        );

        currentTurn = color;

        // Online, only the client whose colour matches accepts input for this turn. Offline every
        // turn is local.
        if (isOnline) {
            isMyTurn =
                    color.equals(myColor);

        } else {
            isMyTurn = true;
        }

        currentDice = 0;

        waitingForTokenClick = false;

        updateTurnIndicator(color);

        turnTimerManager.startTurn(color);

        highlightMovableTokens(color, false);

        if (isPassPlay && playerCount != 1) {
            return;
        }

        scheduleComputerTurnIfNeeded();
    }
    /**
     * A timer expiry breaks one of the colour's hearts and records an automatic play. When
     * AutoPlayManager reports the colour out, it is removed through handlePlayerLeft; otherwise
     * performRoll rolls for the player. For a human colour the normal choice follows: a single
     * legal token moves on its own, while several are only highlighted.
     */
    private void onTurnTimeout(String color) {

        switch (color) {

            case "RED":

                heartManager.breakHeart(
                        "RED",
                        redHearts
                );

                autoPlayManager.increaseAutoPlay("RED");

                if (autoPlayManager.isPlayerOut("RED")) {

                    handlePlayerLeft("RED");
                    return;
                }

                performRoll("RED");

                break;

            case "GREEN":

                heartManager.breakHeart(
                        "GREEN",
                        greenHearts
                );

                autoPlayManager.increaseAutoPlay("GREEN");

                if (autoPlayManager.isPlayerOut("GREEN")) {

                    handlePlayerLeft("GREEN");
                    return;
                }

                performRoll("GREEN");

                break;

            case "BLUE":

                heartManager.breakHeart(
                        "BLUE",
                        blueHearts
                );

                autoPlayManager.increaseAutoPlay("BLUE");

                if (autoPlayManager.isPlayerOut("BLUE")) {

                    handlePlayerLeft("BLUE");
                    return;
                }

                performRoll("BLUE");

                break;

            case "YELLOW":

                heartManager.breakHeart(
                        "YELLOW",
                        yellowHearts
                );

                autoPlayManager.increaseAutoPlay("YELLOW");

                if (autoPlayManager.isPlayerOut("YELLOW")) {

                    handlePlayerLeft("YELLOW");

                    return;
                }

                performRoll("YELLOW");

                break;
        }
    }

    /**
     * Removes a colour after too many timeouts. It stops all timers and takes the colour out of
     * activeColors. If one colour remains it is declared the winner; otherwise the turn moves to
     * the colour TurnManager gives after the removed one.
     */
    private void handlePlayerLeft(
            String color
    ) {

        Toast.makeText(
                this,
                color + " left the game!",
                Toast.LENGTH_LONG
        ).show();

        turnTimerManager.stopAllTimers();

        activeColors.remove(color);

        if (activeColors.size() == 1) {

            String winner =
                    activeColors.get(0);

            handleWin(winner);

            return;
        }

        String nextTurn =
                turnManager.getNextTurn(color);

        currentTurn = nextTurn;

        beginTurn(nextTurn);
    }

    /**
     * Ends a move. Without a bonus, TurnManager picks the next colour: online it is written to the
     * room and the turn listener begins it, offline beginTurn is called directly. With a bonus the
     * same colour starts again, offline always, online only on the mover's client or on the host
     * for a bot. Other clients begin the bonus turn from onOpponentMoved.
     */
    private void advanceTurn(boolean bonus) {
        Log.d(
                "BONUS_TEST",
                "bonusTurn=" +
                        bonus +
                        " currentTurn=" +
                        currentTurn
        );

        // A delayed advance can still fire after a win, so it is dropped here.
        if (gameFinished) {
            return;
        }

        if (!bonus) {

            String next =
                    turnManager.getNextTurn(currentTurn);

            if (isOnline &&
                    onlineManager != null) {

                onlineManager.updateTurn(next);

            } else {

                beginTurn(next);
            }

            return;
        }
        Log.d(
                "BONUS_FIX",
                "BONUS TURN FOR = " + currentTurn
        );
        if (bonus) {

            if (isOnline) {

                // The mover's own client, or the host for a bot, begins the bonus turn.
                if (canControlBots() || currentTurn.equals(myColor)) {
                    beginTurn(currentTurn);
                }
            } else {
                beginTurn(currentTurn);
            }
        }
    }

    // ════════════════════════════════════════════════════════
    //  DICE
    // ════════════════════════════════════════════════════════
    private void setupDiceListeners() {
        // Every dice view routes to onDiceClicked with its own colour, and that method decides
        // whether the tap counts.
        imgDiceRed.setOnClickListener(v -> onDiceClicked("RED"));
        imgDiceGreen.setOnClickListener(v -> onDiceClicked("GREEN"));
        imgDiceYellow.setOnClickListener(v -> onDiceClicked("YELLOW"));
        imgDiceBlue.setOnClickListener(v -> onDiceClicked("BLUE"));
    }

    /**
     * Accepts a tap only for the colour whose turn it is, and only from whoever controls that
     * colour. In computer mode that means any colour but the computer's, in pass-and-play any
     * colour, and otherwise only myColor, which online also requires isMyTurn. A tap is then
     * refused while a token choice is pending or the dice is locked.
     */
    private void onDiceClicked(String color) {
        if (!currentTurn.equals(color)) return;

        if (isOnline && !isMyTurn) return;

        if (isComputer) {

            if (isComputerColor(color)) {
                return;
            }

        } else if (isPassPlay) {

            if (!currentTurn.equals(color)) {
                return;
            }

        } else {

            if (!color.equals(myColor)) {
                return;
            }
        }

        if (waitingForTokenClick) return;
        if (diceRolling) return;
        if (diceLocked) return;

        // Locking before the roll means a second tap arriving during the move animation is refused
        // until executeMove's callback or the no-move path unlocks.
        diceLocked = true;
        performRoll(color);
    }

    /**
     * Rolls for color and decides what happens next. Computer and bot colours get
     * getSmartComputerDice and humans a plain roll. The value is shown and, when online,
     * published. With no legal move the turn passes after 600 ms; otherwise bots get a queued
     * move, and humans get either an automatic move after 400 ms or highlighted tokens to tap.
     */
    private void performRoll(String color) {

        // Online, only the player's own client, or the host for a bot, rolls; the others get the
        // dice from the room.
        if (isOnline && !color.equals(myColor) && !(isBotColor(color) && canControlBots())) return;

        soundManager.playDice();
        animManager.animateDice(getDiceView(color));

        int[] steps = tokenSteps.get(color);

        if (isComputerColor(color) || isBotColor(color)) {

            currentDice = getSmartComputerDice(color, steps);

        } else {

            currentDice = diceManager.roll();
        }

        boolean isBotTurn =
                isComputerColor(color) || isBotColor(color);

        // A third six in a row is replaced by a random 1-5
        if (currentDice == 6) {

            // Example: a human rolls 6, 6, 6. The counter goes 1, 2, 3, so the third value becomes
            // nextInt(5) + 1, a value from 1 to 5, and the counter returns to 0. Any non-six in
            // between also resets it, so 6, 4, 6, 6 keeps both later sixes.
            if (isBotTurn) {

                consecutiveSixComputer++;

                if (consecutiveSixComputer >= 3) {

                    currentDice = new Random().nextInt(5) + 1;
                    consecutiveSixComputer = 0;
                }

            } else {

                consecutiveSixUser++;

                if (consecutiveSixUser >= 3) {

                    currentDice = new Random().nextInt(5) + 1;
                    consecutiveSixUser = 0;
                }
            }

        } else {

            if (isBotTurn) {

                consecutiveSixComputer = 0;

            } else {

                consecutiveSixUser = 0;
            }
        }

        updateDiceImage(
                getDiceView(color),
                currentDice
        );

        Log.d(
                "DICE_DEBUG",
                "performRoll : color="
                        + color
                        + "  dice="
                        + currentDice
        );
        // By this point, online, the colour is either myColor or a bot colour that this host
        // drives. The value is published so other clients replay it through onOpponentDiceRolled.
        if (isOnline &&
                onlineManager != null &&
                (color.equals(myColor) ||
                        isBotColor(color))) {

            onlineManager.sendDice(color, currentDice);
        }

        // A colour with no tokenSteps entry cannot move. The lock is released at once and the turn
        // passes after 600 ms.
        if (steps == null) {

            diceLocked = false;

            handler.postDelayed(() -> advanceTurn(false), 600);

            return;
        }

        // Here the lock is released only inside the delayed step, so taps during the 600 ms pause
        // are still refused while the rolled face stays visible.
        if (!gameEngine.hasAnyMove(steps, currentDice)) {
            handler.postDelayed(() -> {
                diceLocked = false;

                advanceTurn(false);
            }, 600);

            return;
        }

        // Opens the token choice. Token taps are accepted from here until executeMove starts.
        waitingForTokenClick = true;
        boolean[] movable = gameEngine.getMovableTokens(steps, currentDice);
        if (isComputerColor(color) || isBotColor(color)) {
            scheduleComputerMove(color);
        } else {
            // Counts the legal tokens and remembers the highest-index legal token still at home
            // and the highest-index legal token on the board. Example: movable {true, true, false,
            // true} with tokens 0 and 1 at home gives a count of 3, lastAtHome 1 and lastOnBoard
            // 3, so the player must tap. If only token 3 were legal, it would move on its own.
            int movableCount = 0;
            int lastAtHome = -1;
            int lastOnBoard = -1;
            for (int i = 0; i < 4; i++) {
                if (!movable[i]) {
                    continue;
                }
                movableCount++;
                if (steps[i] == GameConstants.HOME_POSITION) {
                    lastAtHome = i;
                } else {
                    lastOnBoard = i;
                }
            }
            if (movableCount == 1) {
                int autoToken =
                        (lastAtHome != -1)
                                ? lastAtHome
                                : lastOnBoard;
                handler.postDelayed(
                        () -> executeMove(
                                color,
                                autoToken,
                                currentDice
                        ),
                        400
                );
            } else if (lastOnBoard == -1 && lastAtHome != -1) {
                // Every legal token is still at home, so the highest-index one is moved
                // automatically after 400 ms.
                int autoToken = lastAtHome;
                handler.postDelayed(
                        () -> executeMove(
                                color,
                                autoToken,
                                currentDice
                        ),
                        400
                );
            } else {
                highlightMovableTokens(color, true);
            }
        }
    }

    /**
     * Shows the face for values 1 to 6. Any other value, including the 0 that beginTurn sets,
     * leaves the image unchanged.
     */
    private void updateDiceImage(ImageView imageView, int value) {
        if (imageView == null) return;
        int[] drawables = {
                R.drawable.dice_1, R.drawable.dice_2, R.drawable.dice_3,
                R.drawable.dice_4, R.drawable.dice_5, R.drawable.dice_6
        };
        if (value >= 1 && value <= 6) {
            imageView.setImageResource(drawables[value - 1]);
        }
    }

    // ════════════════════════════════════════════════════════
    //  TOKEN CLICK
    // ════════════════════════════════════════════════════════
    private void setupTokenListeners() {
        // Listeners are set on all sixteen tokens, including those of inactive colours.
        // onTokenClicked then rejects taps for any colour that is not current.
        String[] colors = {"RED", "GREEN", "YELLOW", "BLUE"};
        for (String color : colors) {
            ImageView[] tokens = getTokenViews(color);
            for (int i = 0; i < 4; i++) {
                final int idx = i;
                tokens[i].setOnClickListener(v -> onTokenClicked(color, idx));
            }
        }
    }

    /**
     * Accepts a tap only while a choice is pending, for the current colour, on the local turn when
     * online, and outside pass-and-play only for myColor or the computer colour. A tap moves a
     * token only in pass-and-play or for myColor, so a tap on the computer colour passes these
     * checks but moves nothing. An illegal token shows a message and keeps the choice open.
     */
    private void onTokenClicked(String color, int tokenIndex) {

        if (!waitingForTokenClick) {
            return;
        }

        if (!currentTurn.equals(color)) {
            return;
        }

        if (isOnline && !isMyTurn) {
            return;
        }

        if (!isPassPlay) {

            if (!color.equals(myColor) &&
                    !isComputerColor(color)) {

                return;
            }
        }

        int[] steps =
                tokenSteps.get(color);

        if (steps == null) {
            return;
        }

        if (isPassPlay ||
                color.equals(myColor)) {

            // This checks only the tapped token's own step against the dice. The rule itself lives
            // in GameEngine.canMove.
            if (!gameEngine.canMove(
                    steps[tokenIndex],
                    currentDice
            )) {

                Toast.makeText(this, "Cannot move this token", Toast.LENGTH_SHORT).show();
                return;
            }

            executeMove(color, tokenIndex, currentDice);
        }
    }

    // ════════════════════════════════════════════════════════
    //  MOVE EXECUTION
    // ════════════════════════════════════════════════════════
    private void executeMove(String color, int tokenIndex, int dice) {
        // Clears the pending choice and highlights, gets the destination step from GameEngine.move
        // and hands the stepping animation to AnimationManager. All bookkeeping waits for the
        // end-of-animation callback, so tokenSteps keeps the old step while the animation runs.
        waitingForTokenClick = false;

        highlightMovableTokens(
                color,
                false
        );

        int[] steps =
                tokenSteps.get(color);

        if (steps == null) {
            return;
        }

        int currentStep =
                steps[tokenIndex];

        int newStep =
                gameEngine.move(
                        currentStep,
                        dice,
                        color
                );

        ImageView[]
                tokens =
                getTokenViews(color);

        // Places the token at each cell AnimationManager passes. It detaches and adds the view as
        // placeToken does, with an 85% cell size, but the cell arrives as a row-then-column array
        // and every hop plays the move sound.
        AnimationManager.TokenPlacer placer =
                (token, cell) -> {

                    if (token.getParent() != null) {

                        ((ViewGroup) token.getParent())
                                .removeView(token);
                    }

                    board.addView(token);

                    float scale =
                            0.85f;

                    int size =
                            (int) ((board.getWidth() / GameConstants.BOARD_SIZE) * scale);

                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();

                    params.width =
                            size;

                    params.height =
                            size;

                    params.rowSpec =
                            GridLayout.spec(cell[0]);

                    params.columnSpec =
                            GridLayout.spec(cell[1]);

                    token.setLayoutParams(params);

                    soundManager.playMove();
                };

        // Runs after the animation. It unlocks the dice, stores newStep in the slot idx selects,
        // applies any capture, publishes the move when this client owns it, and then either ends
        // the game or advances the turn.
        AnimationManager.MoveCallback callback =
                (col, idx, val) -> {

                    diceLocked = false;

                    // steps is the array held in tokenSteps, not a copy, so this write updates the
                    // progress that the capture check, win check and bot logic read.
                    steps[idx] =
                            newStep;

                    KillResult kill =
                            checkAndApplyKill(
                                    col,
                                    newStep
                            );

                    String killedColor = null;

                    if (kill != null) {
                        killedColor =
                                kill.color;
                    }

                    Log.d(
                            "BOT_SEND",
                            "moveColor=" +
                                    color +
                                    " myColor=" +
                                    myColor +
                                    " isBot=" +
                                    isBotColor(color)
                    );
                    // Only the mover's own client, or the host for a bot, publishes the move, so
                    // each move reaches the room once.
                    if (isOnline &&
                            onlineManager != null &&
                            (color.equals(myColor) ||
                                    isBotColor(color))) {
                        Log.d(
                                "MOVE_DEBUG",
                                "SEND MOVE color="
                                        + color
                                        + " dice="
                                        + dice
                        );
                        // Sends the final step rather than the dice distance. Receivers can then
                        // place the token directly, together with the captured colour and index,
                        // or -1 when nothing was captured.
                        onlineManager.sendMove(
                                col,
                                idx,
                                steps[idx],
                                val,
                                killedColor,
                                kill != null
                                        ? kill.index
                                        : -1
                        );
                    }

                    // The win check runs before the bonus check, so a winning move never starts
                    // another turn.
                    if (gameEngine.isWinner(steps)) {

                        handleWin(col);

                        return;
                    }

                    boolean finished =
                            steps[idx] >= GameConstants.FINISH_POSITION;
                    if (finished) {
                        soundManager.playFinish();
                    }
                    // Any one of these earns another roll: a dice value GameEngine counts as a
                    // bonus, a capture, or this token reaching FINISH_POSITION.
                    boolean bonus =
                            gameEngine.isBonusTurn(val)
                                    || killedColor != null
                                    || finished;

                    advanceTurn(bonus);
                    Log.d(
                            "FINISH_DEBUG",
                            "step=" + steps[idx] +
                                    " finishPos=57" +
                                    " tokenFinished=" + finished +
                                    " bonus=" + bonus
                    );
                };

        animManager.animateTokenMove(
                color,
                tokenIndex,
                dice,
                currentStep,
                newStep,
                tokens,
                pathManager,
                gameEngine,
                placer,
                callback
        );
    }

    /**
     * Maps the landing step onto the shared loop by adding the colour's path offset modulo
     * MAIN_PATH_SIZE, and compares it with every rival token on the loop mapped the same way. For
     * instance, if MAIN_PATH_SIZE were 52, step 50 with offset 13 and a rival's step 37 with
     * offset 26 would both map to cell 11. Only the first match is sent home.
     */
    private KillResult checkAndApplyKill(String moveColor, int myPos) {
        // Tokens at home, or at or past MAIN_PATH_SIZE, are off the shared loop and can neither
        // capture nor be captured.
        if (myPos < 0 || myPos >= GameConstants.MAIN_PATH_SIZE) return null;
        int myAbsolute = (myPos + GameConstants.getPathOffset(moveColor)) % GameConstants.MAIN_PATH_SIZE;
        // Safety is checked on the absolute cell, so a safe square protects every colour that
        // lands on it.
        if (gameEngine.isSafeCell(myAbsolute)) return null;

        for (String otherColor : activeColors) {
            if (otherColor.equals(moveColor)) continue;
            int[] otherSteps = tokenSteps.get(otherColor);
            if (otherSteps == null) continue;
            for (int i = 0; i < 4; i++) {
                int otherPos = otherSteps[i];
                if (otherPos < 0 || otherPos >= GameConstants.MAIN_PATH_SIZE) continue;
                int otherAbsolute = (otherPos + GameConstants.getPathOffset(otherColor)) % GameConstants.MAIN_PATH_SIZE;
                if (myAbsolute == otherAbsolute) {
                    otherSteps[i] = GameConstants.HOME_POSITION;
                    ImageView[] otherTokens = getTokenViews(otherColor);
                    resetTokenHome(otherTokens[i], otherColor, i);
                    soundManager.playKill();
                    return new KillResult(otherColor, i);
                }
            }
        }
        return null;
    }

    // ════════════════════════════════════════════════════════
//  WIN
// ════════════════════════════════════════════════════════
    private void handleWin(String winner) {
        // Runs once. It counts the game in the local PLAYER_STATS preferences, and pays and counts
        // a win only when the winner is myColor. Online, it broadcasts the winner and deletes the
        // room three seconds later. It opens the result screen after 1.2 seconds.
        if (gameFinished) return;
        gameFinished = true;
        soundManager.playWin();
        // Pot minus a 15% cut
        int pot = betAmount * playerCount;
        // Example: a bet of 100 with 4 players gives a pot of 400, a cut of (int) 60.0 = 60 and a
        // payout of 340. A bet of 7 with 2 players gives 14, a cut of (int) 2.1 = 2 and a payout
        // of 12.
        int winnerAmount = pot - (int) (pot * 0.15);
        SharedPreferences stats = getSharedPreferences("PLAYER_STATS", MODE_PRIVATE);
        // The games-played count rises on every finished game on this device, whether or not the
        // local player won.
        SharedPreferences.Editor editor = stats.edit().putInt("gamesPlay", stats.getInt("gamesPlay", 0) + 1);
        if (winner.equals(myColor)) {
            walletManager.rewardWinner(winnerAmount);
            editor.putInt("gamesWon", stats.getInt("gamesWon", 0) + 1)
                    .putInt("earnings", stats.getInt("earnings", 0) + winnerAmount);
            // Only the ONLINE_2, ONLINE_4 and PRIVATE modes have their own win counters; any other
            // mode adds only to gamesWon.
            String modeWins = gameMode.equals("ONLINE_2") ? "twoWins" : gameMode.equals("ONLINE_4") ? "fourWins"
                    : gameMode.equals("PRIVATE") ? "privateWins" : null;
            if (modeWins != null) editor.putInt(modeWins, stats.getInt(modeWins, 0) + 1);
        }
        editor.apply();
        if (isOnline && onlineManager != null) {
            onlineManager.broadcastWinner(winner);
            // This delayed deletion uses its own Handler, so onDestroy's clearing of the handler
            // field does not cancel it.
            new Handler().postDelayed(() -> onlineManager.deleteRoom(), 3000);
        }
        // Hands the winner, local colour, bet, player count, mode, online flag, computer colour
        // and active colours to ResultActivity, then finishes this activity so back does not
        // return to the ended board.
        handler.postDelayed(() -> {
            Intent intent = new Intent(GameActivity.this, ResultActivity.class);
            intent.putExtra("winner", winner);
            intent.putExtra("myColor", myColor);

            intent.putExtra("bet", betAmount);
            intent.putExtra("playerCount", playerCount);

            intent.putExtra("mode", gameMode);
            intent.putExtra("online", isOnline);

            intent.putExtra("playerCount", playerCount);
            intent.putExtra("bet", betAmount);

            intent.putExtra("myColor", myColor);
            intent.putExtra("computerColor", computerColor);

            intent.putStringArrayListExtra(
                    "activeColors",
                    new ArrayList<>(activeColors)
            );
            intent.putExtra(
                    EXTRA_ACTIVE_COLORS,
                    activeColors
            );
            startActivity(intent);
            finish();
        }, 1200);
    }

    // ════════════════════════════════════════════════════════
//  COMPUTER AI
// ════════════════════════════════════════════════════════

    private boolean isComputerColor(String color) {

        // Decides whether color is played by the local computer. In pass-and-play this holds only
        // with a single player and only for computerColor; otherwise only in offline computer
        // mode. Online bots are recognised through isBotColor instead.
        if (isPassPlay) {

            return playerCount == 1 &&
                    color.equals(computerColor);
        }

        return !isOnline &&
                isComputer &&
                color.equals(computerColor);
    }

    /**
     * Queues a roll for the current colour when it is the computer colour, or, online, a bot
     * colour on the host's client. The roll fires after 1200 to 2000 ms, since nextInt(801) gives
     * 0 to 800.
     */
    private void scheduleComputerTurnIfNeeded() {

        Log.d(
                "BOT_TURN",
                "currentTurn=" + currentTurn
        );

        if (botThinking) {
            return;
        }

        boolean isBotTurn =
                isComputerColor(currentTurn);

        // A bot colour on a non-host client returns here. That client waits for the host's dice
        // and move to arrive through the listener callbacks.
        if (isOnline &&
                isBotColor(currentTurn)) {

            if (!canControlBots()) {
                return;
            }

            isBotTurn = true;
        }

        if (!isBotTurn) {
            return;
        }

        botThinking = true;

        int delay =
                1200 +
                        new Random().nextInt(801);

        Log.d(
                "BOT_TURN",
                "Thinking for " +
                        delay +
                        " ms"
        );

        handler.postDelayed(() -> {

            botThinking = false;

            // The colour is read when the delay ends, not when the roll was queued, so the roll
            // goes to whichever colour is current at that moment.
            String turn =
                    currentTurn;

            Log.d(
                    "BOT_TURN",
                    "ROLLING = " + turn
            );

            performRoll(turn);

        }, delay);
    }

    // Only the host drives bot players in online games
    private boolean canControlBots() {

        // hostColor starts empty and becomes null when the room has no host value. In both cases
        // the comparison is false, so no client drives the bots.
        return myColor.equals(hostColor);
    }

    /**
     * Picks and plays a token for a computer or bot colour after 900 to 1600 ms. Online bot
     * colours move only on the host's client, while a non-bot computer colour always qualifies.
     * The AI's choice is used when it is legal, using the dice value current when the delay ends.
     */
    private void scheduleComputerMove(String color) {
        Log.d(
                "HOST_CHECK",

                "myColor=" +
                        myColor +

                        " hostColor=" +
                        hostColor +

                        " currentTurn=" +
                        currentTurn +

                        " canControl=" +
                        canControlBots()
        );
        if (!isBotColor(color) || canControlBots()) {
            Log.d(
                    "BOT_MOVE",
                    "scheduleComputerMove = " + color
            );
            int delay = 900 + new Random().nextInt(701);
            handler.postDelayed(() -> {
                int[] steps = tokenSteps.get(color);
                if (steps == null) return;

                boolean[] movable = gameEngine.getMovableTokens(steps, currentDice);
                int bestToken = computerAI.chooseToken(color, steps, currentDice, tokenSteps);

                // Fall back to the most advanced movable token
                if (!movable[bestToken]) {
                    // Example: steps {3, 20, 5, 40} with only tokens 1 and 2 legal and an illegal
                    // AI choice picks token 1, because 20 beats 5; token 3 is skipped because it
                    // cannot move.
                    int highest = -1;
                    for (int i = 0; i < 4; i++) {
                        if (movable[i] && steps[i] > highest) {
                            highest = steps[i];
                            bestToken = i;
                        }
                    }
                }
                Log.d(
                        "BOT_MOVE",
                        "Moving token = "
                                + bestToken
                                + " after "
                                + delay
                                + " ms"
                );
                executeMove(color, bestToken, currentDice);
            }, delay);
        }
    }
    // ════════════════════════════════════════════════════════
//  ONLINE MANAGER CALLBACKS
// ════════════════════════════════════════════════════════
    @Override
    public void onOpponentDiceRolled(String color, int diceValue) {
        // Replays a roll published by another client. It is ignored after a win or when the colour
        // is not the current turn. If a move exists it opens the choice and requests highlights,
        // which highlightMovableTokens skips for other players' colours online. With no move,
        // nothing advances online, because the roller's client passes the turn itself.
        if (gameFinished) return;
        if (!currentTurn.equals(color)) return;
        currentDice = diceValue;
        updateDiceImage(getDiceView(color), diceValue);
        soundManager.playDice();
        animManager.animateDice(getDiceView(color));
        int[] steps = tokenSteps.get(color);
        if (steps != null && gameEngine.hasAnyMove(steps, diceValue)) {
            waitingForTokenClick = true;
            highlightMovableTokens(color, true);
        } else {
            if (!isOnline) {
                handler.postDelayed(() -> advanceTurn(false), 600);
            }
        }
    }

    /**
     * Applies a move published by another client. It stores the final step, places the token
     * directly, sends any captured token home and ends the game if the mover has finished.
     * Otherwise it closes the choice and clears highlights. Online, a bonus dice value or a
     * capture begins the mover's turn again here after 400 ms, matching the mover's own client.
     */
    @Override
    public void onOpponentMoved(
            MoveData data
    ) {

        Log.d(
                "MOVE_DEBUG",
                "RECEIVED MOVE color="
                        + data.color
        );
        if (gameFinished ||
                data == null ||
                data.color == null) {
            return;
        }

        int[] steps =
                tokenSteps.get(
                        data.color
                );

        if (steps == null) {
            return;
        }
        // The message carries the final step, so the token is set there without replaying the
        // path.
        steps[
                data.tokenIndex
                ] =
                data.steps;
        animateToken(
                getTokenViews(data.color)[
                        data.tokenIndex
                        ],
                data.color,
                data.steps,
                data.tokenIndex
        );

        soundManager.playMove();

        if (data.killed &&
                data.killedColor != null &&
                data.killedIndex >= 0) {

            int[] killedSteps =
                    tokenSteps.get(
                            data.killedColor
                    );

            if (killedSteps != null) {

                killedSteps[
                        data.killedIndex
                        ] = GameConstants.HOME_POSITION;

                resetTokenHome(
                        getTokenViews(
                                data.killedColor
                        )[data.killedIndex],
                        data.killedColor,
                        data.killedIndex
                );

                soundManager.playKill();
            }
        }
        // Every client runs this check, so each one reaches handleWin for the same winner.
        if (gameEngine.isWinner(steps)) {

            handleWin(data.color);

            return;
        }
        waitingForTokenClick = false;

        highlightMovableTokens(
                data.color,
                false
        );

        if (!isOnline) {

            boolean bonus =
                    gameEngine.isBonusTurn(data.diceValue)
                            || data.killed;

            handler.postDelayed(() -> advanceTurn(bonus), 400);

        } else if (gameEngine.isBonusTurn(data.diceValue) || data.killed) {

            // The mover's bonus turn begins here too, as on the mover's own client.
            handler.postDelayed(() -> beginTurn(data.color), 400);
        }
    }
    /**
     * Passes straight to the superclass, which in AndroidX sends the press to the
     * OnBackPressedDispatcher and so to the exit-dialog callback registered in onCreate.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
    /**
     * Handles a colour leaving the room. It hides the colour's tokens, rebuilds TurnManager over
     * the shorter list and declares the last colour the winner. If it was the leaver's turn, it
     * passes the turn, online by writing it to the room.
     */
    @Override
    public void onPlayerLeft(String color) {
        Log.e(
                "LEFT_DEBUG",
                "LEFT = " + color
        );

        Log.e(
                "LEFT_DEBUG",
                "ACTIVE BEFORE = " + activeColors
        );
        if (gameFinished) return;

        Toast.makeText(this, color + " left the game", Toast.LENGTH_SHORT).show();

        activeColors.remove(color);

        ImageView[] tokens = getTokenViews(color);
        for (ImageView token : tokens) {
            token.setVisibility(View.GONE);
        }

        Log.e(
                "LEFT_DEBUG",
                "ACTIVE AFTER = " + activeColors
        );

        Log.e(
                "LEFT_DEBUG",
                "SIZE = " + activeColors.size()
        );
        // TurnManager is rebuilt after the removal, so later turn picks cycle only through the
        // colours still playing.
        turnManager = new TurnManager(activeColors);
        if (activeColors.size() == 1) {
            handleWin(activeColors.get(0));
            return;
        }

        if (currentTurn.equals(color)) {
            String nextTurn = turnManager.getNextTurn(color);

            if (isOnline && onlineManager != null) {
                onlineManager.updateTurn(nextTurn);
            } else {
                beginTurn(nextTurn);
            }
        }
    }

    @Override
    public void onRoomStatusChanged(String status) {
        if ("finished".equals(status)) {
        }
    }

    // ════════════════════════════════════════════════════════
//  HELPERS
// ════════════════════════════════════════════════════════
    private boolean isBotColor(
            String color
    ) {

        // Membership in the intent's bot list is the only test, so it applies whatever the mode.
        return botColors.contains(color);
    }

    /**
     * With highlight true, it highlights the tokens GameEngine marks as movable for currentDice
     * and resets the rest; with false, it resets all four. Online, other players' tokens are left
     * untouched, so only the local player's pieces are highlighted.
     */
    private void highlightMovableTokens(
            String color,
            boolean highlight
    ) {

        if (isOnline &&
                !color.equals(myColor)) {
            return;
        }

        int[] steps =
                tokenSteps.get(color);

        if (steps == null) return;

        boolean[] movable =
                highlight
                        ? gameEngine.getMovableTokens(
                        steps,
                        currentDice
                )
                        : new boolean[]{
                        false,
                        false,
                        false,
                        false
                };

        ImageView[] tokens =
                getTokenViews(color);

        for (int i = 0; i < 4; i++) {

            if (movable[i])
                animManager.highlightToken(
                        tokens[i]
                );

            else
                animManager.resetToken(
                        tokens[i]
                );
        }
    }

    /**
     * Maps a colour name to its four token views. An unknown name falls back to the red views.
     */
    private ImageView[] getTokenViews(
            String color
    ) {
        switch (color) {
            case "RED":
                return redTokens;
            case "GREEN":
                return greenTokens;
            case "YELLOW":
                return yellowTokens;
            case "BLUE":
                return blueTokens;
            default:
                return redTokens;
        }
    }

    /**
     * Maps a colour name to its dice view, with red as the fallback for an unknown name.
     */
    private ImageView getDiceView(
            String color
    ) {
        switch (color) {
            case "RED":
                return imgDiceRed;
            case "GREEN":
                return imgDiceGreen;
            case "YELLOW":
                return imgDiceYellow;
            case "BLUE":
                return imgDiceBlue;
            default:
                return imgDiceRed;
        }
    }

    // Prefers a value that finishes a token, then sometimes one that captures an opponent
    private int getSmartComputerDice(
            String color,
            int[] steps
    ) {
        // Pass one returns the exact distance to FINISH_POSITION for the first token that is 1 to
        // 6 short of it; for example, a token 4 short gives 4. Pass two returns the distance to a
        // rival 1 to 6 cells ahead on the shared loop. Without either, it falls back to
        // rollForComputer.
        for (int step : steps) {
            if (step >= 0 && step < GameConstants.FINISH_POSITION) {
                int needed = GameConstants.FINISH_POSITION - step;
                if (needed >= 1 && needed <= 6) {
                    return needed;
                }
            }
        }
        for (int step : steps) {
            if (step >= 0 && step < GameConstants.MAIN_PATH_SIZE) {
                int absoluteFrom =
                        (step + GameConstants.getPathOffset(color)) % GameConstants.MAIN_PATH_SIZE;
                for (String otherColor : activeColors) {
                    if (otherColor.equals(color)) continue;
                    int[] otherSteps = tokenSteps.get(otherColor);
                    if (otherSteps == null) continue;
                    for (int otherStep : otherSteps) {
                        if (otherStep < 0 || otherStep >= GameConstants.MAIN_PATH_SIZE) continue;
                        int otherAbsolute =
                                (otherStep + GameConstants.getPathOffset(otherColor)) % GameConstants.MAIN_PATH_SIZE;
                        // Adding MAIN_PATH_SIZE keeps the difference non-negative across the wrap.
                        // With a 52-cell loop, a bot at 50 and a rival at 2 give (2 - 50 + 52) %
                        // 52 = 4.
                        int distance = ((otherAbsolute - absoluteFrom) + GameConstants.MAIN_PATH_SIZE) % GameConstants.MAIN_PATH_SIZE;
                        // Each bot-and-rival pair gets its own 40% draw, so more rivals within
                        // reach raise the overall chance of a targeted value.
                        if (distance >= 1 && distance <= 6 && random.nextInt(100) < 40) {
                            return distance;
                        }
                    }
                }
            }
        }
        return diceManager.rollForComputer();
    }

    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    /**
     * Identifies the captured token by colour and index, so executeMove can include it in the
     * published move.
     */
    private static class KillResult {
        String color;
        int index;

        KillResult(String color, int index) {
            this.color = color;
            this.index = index;
        }
    }
    /**
     * Confirms before leaving. setCancelable(false) blocks dismissal by back or an outside tap.
     * Leave calls markPlayerLeft when online and finishes the activity, and Continue just closes
     * the dialog.
     */
    private void showExitGameDialog() {

        new AlertDialog.Builder(this)

                .setTitle("Leave Game?")

                .setMessage(
                        "Are you sure you want to leave the current game? Your progress will be lost."
                )

                .setCancelable(false)

                .setPositiveButton(
                        "Leave",
                        (dialog, which) -> {

                            if (onlineManager != null) {

                                onlineManager.markPlayerLeft();
                            }

                            finish();
                        }
                )

                .setNegativeButton(
                        "Continue",
                        (dialog, which) ->
                                dialog.dismiss()
                )

                .show();
    }
}
