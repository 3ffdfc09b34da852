/*
 * Drives GameActivity under Robolectric, opened by the app-scheme game Uri with a token and a name
 * already stored. Results are read back from the reels' shown drawables, the stored balance and
 * the labels. payout recomputes a win from what the screen shows. stopWith puts chosen symbols on
 * a row and makes the reels report a stop, so the game settles that stop.
 */
package cas.capitan.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cas.capitan.slots.prefs.UserPrefs;

import java.lang.reflect.Field;
import java.time.Duration;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The game screen opened from the rating page's link, and its options. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Reel view ids from left to right; wheels[i] holds the view for WHEELS[i].
     */
    private static final int[] WHEELS = {R.id.slot_wheel1, R.id.slot_wheel2, R.id.slot_wheel3, R.id.slot_wheel4, R.id.slot_wheel5};

    /** Each bet with the button that sets it from the bet before. */
    private static final int[][] BET_BUTTONS = {{R.id.minus, 10}, {R.id.plus, 20}, {R.id.max_bet, 30}};

    private GameActivity game;
    private final WheelView[] wheels = new WheelView[5];

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
        UserPrefs.getInstance().setToken("T");
        UserPrefs.getInstance().setName("Ann");
        // Every sound source reports a 100 ms duration and no preparation delay, so the screen's
        // MediaPlayer can load any source under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        game = Robolectric.buildActivity(GameActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cas.capitan.slots://game"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 5; i++) {
            wheels[i] = game.findViewById(WHEELS[i]);
        }
    }

    private void click(int id) {
        game.findViewById(id).performClick();
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so comparing these with ==
     * tells whether two cells show the same symbol.
     */
    private Drawable.ConstantState symbol(int wheel, int row) {
        return ((ImageView) wheels[wheel].getChildAt(row)).getDrawable().getConstantState();
    }

    /** The pay-out of the rows that the bet plays (0 top, 1 middle, 2 bottom), from the symbols shown. */
    private long payout(int bet) {
        long sum = 0;
        for (int row = 0; row < 3; row++) {
            // A bet of 10 plays only the middle row, 20 adds the top row, and 30 plays all three.
            // Because && binds tighter than ||, row 2 at bet 20 is skipped.
            if (row == 1 || row == 0 && bet >= 20 || bet == 30) {
                int run = 1;
                int longest = 0;
                for (int wheel = 1; wheel < 5; wheel++) {
                    // run counts the equal neighbours ending at this wheel. For example, A A B B B
                    // gives runs 2, 1, 2, 3, so longest is 3 and at bet 10 the row pays 3 * 10 *
                    // 1000 = 30000.
                    run = symbol(wheel, row) == symbol(wheel - 1, row) ? run + 1 : 1;
                    longest = Math.max(longest, run);
                }
                sum += longest >= 2 ? longest * bet * 1000L : 0;
            }
        }
        return sum;
    }

    /** Shows the symbols of the first reel's items on the given row of the five reels, stops them and gives the pay-out. */
    private long stopWith(int row, int... symbols) {
        long before = UserPrefs.getInstance().getBalance();
        for (int wheel = 0; wheel < 5; wheel++) {
            wheels[0].setCurrentItem(symbols[wheel]);
            // wheels[0] is set to the wanted item only to read that item's symbol from its middle
            // cell.
            Drawable.ConstantState wanted = symbol(0, 1);
            // The target reel takes current items 0, 1 and 2 in turn and stops at the first that
            // puts the wanted symbol on row. Reel 0 is moved here too, so it is set again after
            // the loop.
            for (int item = 0; item < 3 && (item == 0 || symbol(wheel, row) != wanted); item++) {
                wheels[wheel].setCurrentItem(item);
            }
        }
        // With three cells centred on the current item, row r shows item current + r - 1. So
        // current symbols[0] - row + 1 puts symbols[0] on row; e.g. row 0 with symbol 1 gives
        // current 2.
        wheels[0].setCurrentItem(symbols[0] - row + 1);
        for (WheelView wheel : wheels) {
            // A scroll of zero items over zero time fires each reel's started and finished
            // listeners without moving the reel, so the game settles this stop as it would after a
            // spin.
            wheel.scroll(0, 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // No bet is charged here, so the change in balance is the pay-out alone.
        return UserPrefs.getInstance().getBalance() - before;
    }

    /** The screen's current sound, which the next sound releases. */
    private MediaPlayer sound() throws Exception {
        Field sound = GameActivity.class.getDeclaredField("sound");
        sound.setAccessible(true);
        return (MediaPlayer) sound.get(game);
    }

    @Test
    public void spinAtEachBetPaysForTheSymbolsShown() throws Exception {
        Button rotate = game.findViewById(R.id.rotate);
        for (int[] button : BET_BUTTONS) {
            click(button[0]);
            long before = UserPrefs.getInstance().getBalance();
            MediaPlayer previous = sound();
            click(R.id.rotate);
            assertFalse(rotate.isEnabled());
            if (previous != null) {
                // Starting the next spin's sound releases the previous MediaPlayer.
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(previous).getState());
            }
            // The stake of bet times 1000 coins is taken as soon as the spin starts.
            assertEquals(before - button[1] * 1000, UserPrefs.getInstance().getBalance());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            assertTrue(rotate.isEnabled());
            long balance = before - button[1] * 1000 + payout(button[1]);
            assertEquals(balance, UserPrefs.getInstance().getBalance());
            assertEquals(String.valueOf(balance), ((TextView) game.findViewById(R.id.cash)).getText().toString());
        }
    }

    @Test
    public void paysTheLongestRunOnEachRowTheBetPlays() {
        // These five expect a bet of 10. For example, 0 0 1 1 1 has a longest run of 3 and pays
        // 30000, and 2 2 2 2 2 pays 5 * 10 * 1000.
        assertEquals(30000, stopWith(1, 0, 0, 1, 1, 1));
        assertEquals(20000, stopWith(1, 0, 0, 1, 1, 2));
        assertEquals(20000, stopWith(1, 0, 1, 1, 2, 2));
        assertEquals(0, stopWith(1, 0, 1, 0, 1, 0));
        assertEquals(50000, stopWith(1, 2, 2, 2, 2, 2));
        for (int[] button : BET_BUTTONS) {
            click(button[0]);
            for (int row = 0; row < 3; row++) {
                // The whole row shows one symbol. Rows the bet does not play show whatever the
                // reels hold, so the expected pay-out comes from payout and not from a fixed
                // number.
                long paid = stopWith(row, 1, 1, 1, 1, 1);
                assertEquals(payout(button[1]), paid);
            }
        }
    }

    @Test
    public void betStepsStayWithinTenToThirty() {
        TextView bet = game.findViewById(R.id.bet);
        int[][] steps = {{R.id.minus, 10}, {R.id.plus, 20}, {R.id.plus, 30}, {R.id.plus, 30}, {R.id.minus, 20}, {R.id.max_bet, 30}};
        for (int[] step : steps) {
            click(step[0]);
            // Minus goes down to 10 and plus stops at 30. The bet label shows thousands with a
            // separator, e.g. 20,000, while the cash label shows none.
            assertEquals(step[1] + ",000", bet.getText().toString());
        }
    }

    @Test
    public void spinWithoutCoinsEnoughIsRefused() {
        UserPrefs.getInstance().setBalance(5000);
        int item = wheels[0].getCurrentItem();
        click(R.id.rotate);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("У Вас закончились монеты", ShadowToast.getTextOfLatestToast());
        assertEquals(5000, UserPrefs.getInstance().getBalance());
        assertEquals("5000", ((TextView) game.findViewById(R.id.cash)).getText().toString());
        assertTrue(game.findViewById(R.id.rotate).isEnabled());
        assertEquals(item, wheels[0].getCurrentItem());
    }

    @Test
    public void homeGoesBackAndOptionsOpenTheRating() {
        click(R.id.options);
        game.getFragmentManager().executePendingTransactions();
        DialogFragment options = (DialogFragment) game.getFragmentManager().findFragmentByTag("settings");
        options.getView().findViewById(R.id.cancel).performClick();
        game.getFragmentManager().executePendingTransactions();
        assertNull(game.getFragmentManager().findFragmentByTag("settings"));

        click(R.id.options);
        game.getFragmentManager().executePendingTransactions();
        options = (DialogFragment) game.getFragmentManager().findFragmentByTag("settings");
        options.getView().findViewById(R.id.rating_table).performClick();
        assertEquals(OnlineRatingActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        click(R.id.home);
        assertTrue(game.isFinishing());
    }
}
