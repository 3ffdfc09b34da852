/*
 * Runs a five-reel slot machine over a shared coin balance kept in UserPrefs. onCreate builds five
 * reel strips as separately shuffled copies of one symbol list. After the first layout pass it
 * sizes every wheel to show three rows. A spin takes betAmount * 1000 from the stored balance,
 * locks the bet controls and scrolls all wheels. Each wheel's listener bumps a shared stop
 * counter, and only the fifth stop scores the paying rows with winMultiplier, credits the balance
 * and unlocks the controls. When the screen is destroyed, the current balance is posted to a
 * server in the background.
 */
package cas.capitan.slots;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cas.capitan.slots.dialogs.NameDialog;
import cas.capitan.slots.dialogs.OptionsDialog;
import cas.capitan.slots.prefs.UserPrefs;
import cas.capitan.slots.reels.ReelImageAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.OnWheelScrollListener;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GameActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * All four bet and spin buttons are disabled from the start of a spin until all five wheels
     * have stopped, so neither the bet nor the wheels can change mid-spin.
     */
    private Button betButton, minusButton, plusButton, rotateButton, maxBetButton;

    private WheelView wheel1, wheel2, wheel3, wheel4, wheel5;

    private long lastCash = 0;
    /**
     * Holds the one clip that may be playing; it is released before a new clip is created, so at
     * most one player is alive.
     */
    private MediaPlayer sound;

    /**
     * Bet in thousands of coins, kept to 10, 20 or 30 by the click handlers. It also sets how many
     * rows pay: 10 scores the current row, 20 adds the row before it, and 30 adds the row after it
     * too.
     */
    private int betAmount = 10;
    /**
     * Number of wheels that have stopped in the current spin, shared by all five scroll listeners.
     * It is reset to 0 when it reaches 5.
     */
    private int stoppedWheels = 0;
    private TextView cashView;

    /**
     * Drawable ids of the current game's symbols. Every reel strip is a copy of this list, so its
     * size is also the length of each strip, which wrapIndex and the spin distance rely on.
     */
    private ArrayList<Integer> symbols = new ArrayList<>();

    private ArrayList<Integer> reelStrip1, reelStrip2, reelStrip3, reelStrip4, reelStrip5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot);
        lastCash = UserPrefs.getInstance().getBalance();

        Button backButton = findViewById(R.id.home);
        Button optionsButton = findViewById(R.id.options);
        cashView = findViewById(R.id.cash);
        LinearLayout llSlot = findViewById(R.id.ll_slot);
        wheel1 = findViewById(R.id.slot_wheel1);
        wheel2 = findViewById(R.id.slot_wheel2);
        wheel3 = findViewById(R.id.slot_wheel3);
        wheel4 = findViewById(R.id.slot_wheel4);
        wheel5 = findViewById(R.id.slot_wheel5);
        betButton = findViewById(R.id.bet);
        minusButton = findViewById(R.id.minus);
        plusButton = findViewById(R.id.plus);
        maxBetButton = findViewById(R.id.max_bet);
        rotateButton = findViewById(R.id.rotate);

        backButton.setOnClickListener(this);
        optionsButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        maxBetButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);

        // Only game 1 fills the symbol list, and a missing extra also means 1.
        int game = getIntent().getIntExtra("game", 1);

        switch (game) {
            case 1:
                llSlot.setBackgroundResource(R.drawable.game_back);
                symbols.add(R.drawable.slot1);
                symbols.add(R.drawable.slot2);
                symbols.add(R.drawable.slot3);
                break;
        }

        // Shuffling before each copy gives every strip its own order. The copy is needed because
        // the next shuffle reorders the shared list again.
        Collections.shuffle(symbols);
        reelStrip1 = new ArrayList<>(symbols);
        Collections.shuffle(symbols);
        reelStrip2 = new ArrayList<>(symbols);
        Collections.shuffle(symbols);
        reelStrip3 = new ArrayList<>(symbols);
        Collections.shuffle(symbols);
        reelStrip4 = new ArrayList<>(symbols);
        Collections.shuffle(symbols);
        reelStrip5 = new ArrayList<>(symbols);

        // The wheel's height is 0 until layout has run, so setup waits for the first global
        // layout. The listener removes itself at once so setup happens only once, using the
        // pre-Jelly Bean method name on older APIs.
        wheel1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    wheel1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    wheel1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Three items are visible, so each item gets a third of wheel1's height, for
                // example 600 px gives 200 px items. The same height is used for all five wheels.
                int itemHeight = wheel1.getMeasuredHeight() / 3;

                setupWheel(wheel1, reelStrip1, itemHeight);
                setupWheel(wheel2, reelStrip2, itemHeight);
                setupWheel(wheel3, reelStrip3, itemHeight);
                setupWheel(wheel4, reelStrip4, itemHeight);
                setupWheel(wheel5, reelStrip5, itemHeight);
            }
        });

        // Asks for a player name whenever none is stored yet.
        if (UserPrefs.getInstance().getName() == null) {
            new NameDialog().show(getFragmentManager(), "name");
        }
    }

    /**
     * Gives a wheel its strip adapter, a random start item from 0 to 9, three visible rows and
     * cyclic scrolling. It also attaches the listener that settles the spin once the last wheel
     * stops.
     */
    private void setupWheel(WheelView wheelView, ArrayList<Integer> symbols, int itemHeight) {
        wheelView.setViewAdapter(new ReelImageAdapter(this, symbols, itemHeight));
        wheelView.setCurrentItem((int) (Math.random() * 10));
        wheelView.setVisibleItems(3);
        wheelView.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wv) {

            }

            @Override
            public void onScrollingFinished(WheelView wv) {
                // The counter is shared, so whichever wheel stops fifth does the scoring,
                // regardless of which wheel it is.
                stoppedWheels++;
                if (stoppedWheels == 5) {
                    stoppedWheels = 0;
                    long winnings = 0;
                    // Each paying row adds its run length times the stake. For example, a bet of
                    // 20 with a run of 3 on the row before and none on the current row gives 3 *
                    // 20000 + 0 = 60000 coins. Any other bet value pays nothing.
                    switch (betAmount) {
                        case 10:
                            winnings = winMultiplier(0) *
                                    (betAmount * 1000);
                            UserPrefs.getInstance().setBalance(UserPrefs.getInstance().getBalance() +
                                    winnings);
                            break;
                        case 20:
                            winnings = winMultiplier(-1) *
                                    (betAmount * 1000)
                                    +
                                    winMultiplier(0) *
                                            (betAmount * 1000);
                            UserPrefs.getInstance().setBalance(UserPrefs.getInstance().getBalance() +
                                    winnings);
                            break;
                        case 30:
                            winnings = winMultiplier(-1) *
                                    (betAmount * 1000)
                                    +
                                    winMultiplier(0) *
                                            (betAmount * 1000)
                                    +
                                    winMultiplier(1) *
                                            (betAmount * 1000);
                            UserPrefs.getInstance().setBalance(UserPrefs.getInstance().getBalance() +
                                    winnings);
                            break;
                    }
                    // The win sound plays only when at least one row paid.
                    if (winnings > 0) {
                        if (sound != null) {
                            sound.release();
                        }
                        sound = MediaPlayer.create(GameActivity.this, R.raw.win);
                        sound.start();
                    }
                    // Shows the settled balance and unlocks the controls that the rotate click
                    // disabled.
                    cashView.setText(String.valueOf(UserPrefs.getInstance().getBalance()));
                    rotateButton.setEnabled(true);
                    maxBetButton.setEnabled(true);
                    plusButton.setEnabled(true);
                    minusButton.setEnabled(true);
                }
            }
        });
        wheelView.setCyclic(true);
        wheelView.setEnabled(false);
        wheelView.setVertical(true);
    }

    /**
     * Moves a strip index by offset and wraps once into 0..size-1. With 3 symbols, i=2 and offset
     * 1 give 0, and i=0 and offset -1 give 2. It handles only offsets no larger than the list
     * size.
     */
    int wrapIndex(int i, int offset) {
        if (i + offset >= symbols.size()) {
            return i + offset - symbols.size();
        } else if (i + offset < 0) {
            return i + offset + symbols.size();
        }
        return i + offset;
    }

    // Longest run of equal neighbouring symbols on the row at the given offset; runs shorter than 2 pay nothing.
    private int winMultiplier(int offset) {

        // ret holds the best run found so far and start holds the length of the current run. Each
        // pair of neighbouring reels that match extends the run, and a mismatch resets it to a
        // single symbol.
        int ret = 0;

        int start;
        if (reelStrip1.get(wrapIndex(wheel1.getCurrentItem(), offset)).equals(reelStrip2.get(wrapIndex(wheel2.getCurrentItem(), offset)))) {
            start = 2;
            ret = 2;
        } else {
            start = 1;
        }
        // Example: A A B B B gives pair results equal, unequal, equal, equal. start goes 2, then
        // resets to 1, then 2, then 3, so ret ends at 3.
        if (reelStrip2.get(wrapIndex(wheel2.getCurrentItem(), offset)).equals(reelStrip3.get(wrapIndex(wheel3.getCurrentItem(), offset)))) {
            start++;
            if (start > ret) {
                ret = start;
            }
        } else {
            start = 1;
        }
        if (reelStrip3.get(wrapIndex(wheel3.getCurrentItem(), offset)).equals(reelStrip4.get(wrapIndex(wheel4.getCurrentItem(), offset)))) {
            start++;
            if (start > ret) {
                ret = start;
            }
        } else {
            start = 1;
        }
        if (reelStrip4.get(wrapIndex(wheel4.getCurrentItem(), offset)).equals(reelStrip5.get(wrapIndex(wheel5.getCurrentItem(), offset)))) {
            start++;
            if (start > ret) {
                ret = start;
            }
        }

        // A row with no matching neighbours yields 0 rather than 1.
        return ret >= 2 ? ret : 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                onBackPressed();
                break;
            case R.id.options:
                new OptionsDialog().show(getFragmentManager(), "settings");
                break;
            case R.id.minus:
                // Minus lowers the bet only from 20 or 30, so 10 is the floor. Plus raises it only
                // from 10 or 20, so 30 is the ceiling. The label shows the stake, for example
                // "20,000".
                switch (betAmount) {
                    case 20:
                        betAmount -= 10;
                        break;
                    case 30:
                        betAmount -= 10;
                        break;
                }
                betButton.setText(betAmount + ",000");
                break;
            case R.id.plus:
                switch (betAmount) {
                    case 10:
                        betAmount += 10;
                        break;
                    case 20:
                        betAmount += 10;
                        break;
                }
                betButton.setText(betAmount + ",000");
                break;
            case R.id.max_bet:
                betAmount = 30;
                betButton.setText(betAmount + ",000");
                break;
            case R.id.rotate:
                // The controls are locked before anything else so a second tap cannot start
                // another spin. They are unlocked in onScrollingFinished, or in the branch below
                // if the spin is refused.
                rotateButton.setEnabled(false);
                maxBetButton.setEnabled(false);
                plusButton.setEnabled(false);
                minusButton.setEnabled(false);
                // Example: a balance of 25000 with a bet of 30 gives -5000. A negative result
                // refuses the spin and leaves the stored balance unchanged.
                long cash = UserPrefs.getInstance().getBalance() - betAmount * 1000;
                cashView.setText(String.valueOf(cash));
                if (cash >= 0) {
                    UserPrefs.getInstance().setBalance(cash);
                    if (sound != null) {
                        sound.release();
                    }
                    sound = MediaPlayer.create(this, R.raw.rotate);
                    sound.start();
                    // Each wheel turns back at least 200 items plus a random 0..size-1 extra,
                    // which decides where it lands. The durations grow by 200 ms per wheel, so the
                    // wheels stop one after another from first to fifth.
                    wheel1.scroll(-200 - (new Random()).nextInt(symbols.size()), 5000);
                    wheel2.scroll(-200 - (new Random()).nextInt(symbols.size()), 5200);
                    wheel3.scroll(-200 - (new Random()).nextInt(symbols.size()), 5400);
                    wheel4.scroll(-200 - (new Random()).nextInt(symbols.size()), 5600);
                    wheel5.scroll(-200 - (new Random()).nextInt(symbols.size()), 5800);
                } else {
                    // No spin happens, so restore the balance display and the controls
                    cashView.setText(String.valueOf(UserPrefs.getInstance().getBalance()));
                    rotateButton.setEnabled(true);
                    maxBetButton.setEnabled(true);
                    plusButton.setEnabled(true);
                    minusButton.setEnabled(true);
                    // The message tells the player they have run out of coins.
                    Toast.makeText(this, "У Вас закончились монеты", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Sends the balance when the screen goes away. The task has no onPostExecute, so the
        // server's reply is discarded.
        new SetWinTask().execute();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the stored balance every time the screen returns to the foreground.
        cashView.setText(String.valueOf(UserPrefs.getInstance().getBalance()));
    }

    /**
     * Posts the stored token and the current balance as the "win" form field. It returns the
     * response body, or null if the request fails with an IOException.
     */
    private class SetWinTask extends AsyncTask<Void, Void, String> {
        protected String sendWin(Void... params) {
            OkHttpClient client = new OkHttpClient();
            FormBody formBody = new FormBody.Builder()
                    .add("token", UserPrefs.getInstance().getToken())
                    .add("win", String.valueOf(UserPrefs.getInstance().getBalance()))
                    .build();
            Request request = new Request.Builder()
                    .url("https://slots-server.example/setwin")
                    .post(formBody)
                    .build();
            String resp = null;
            try {
                resp = client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return resp;
        }

        @Override
        protected String doInBackground(Void... params) {
            return sendWin(params);
        }
    }

}
