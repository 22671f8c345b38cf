/*
 * Drives each calculator page from the main activity. It fills the EditText fields, optionally
 * clicks a gender button and presses the calculate button. It then reads the ResultDialog tagged
 * "dialog" for its figure, message and background, and checks the whole figure stored in the
 * "settings" preferences. Bad input must raise the error toast and leave both the dialog and the
 * stored key absent. Band tests use inputs that land on or just below each band edge.
 */
package com.lanvaria.bodycalculator870259.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvaria.bodycalculator870259.R;
import com.lanvaria.bodycalculator870259.dialog.ResultDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    private MainActivity activity;
    private SharedPreferences settings;

    @Before
    public void openMainPage() {
        Pages.setServer(Pages.NO_SERVER);
        // openMain waits for the ad button, so the main page's startup tasks have finished before
        // a calculator is opened.
        activity = Pages.openMain(null).get();
        // This is the same preference file the calculate button commits results into.
        settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private void open(int bigButton) {
        activity.findViewById(bigButton).performClick();
        // A condition that is always true makes waitFor idle the main looper once, which commits
        // the pending fragment transaction.
        Pages.waitFor(() -> true);
    }

    /** Fills the fields in the order given (id, text, id, text ...) and clicks the gender button, 0 for none. */
    private void enter(int gender, Object... fields) {
        // Ids and texts are read in pairs. An odd number of arguments throws on the last id.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) activity.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        if (gender != 0) {
            activity.findViewById(gender).performClick();
        }
    }

    /** Calculates, checks the dialog's figure, message and background, then closes it. */
    private void assertResult(String value, int message, int background) {
        activity.findViewById(R.id.excute).performClick();
        Pages.waitFor(() -> true);
        ResultDialog dialog = (ResultDialog) activity.getFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        View view = dialog.getView();
        // A null value skips the figure check. The band tests use it where only the message and
        // background matter.
        if (value != null) {
            assertEquals(value, ((TextView) view.findViewById(R.id.resultvalue)).getText().toString());
        }
        // A message of 0 expects empty text: the NaN case, where no band matches.
        assertEquals(message == 0 ? "" : Pages.text(message),
                ((TextView) view.findViewById(R.id.resultmessage)).getText().toString());
        Drawable drawable = view.findViewById(R.id.resultbody).getBackground();
        if (background == 0) {
            assertNull(drawable);
        } else {
            // Robolectric records which drawable resource a background was created from, so the
            // band is identified by its resource.
            assertEquals(background, shadowOf(drawable).getCreatedFromResId());
        }
        view.findViewById(R.id.resultclose).performClick();
        Pages.waitFor(() -> true);
        // The dialog must be gone here, or the next assertResult would find the old one.
        assertNull(activity.getFragmentManager().findFragmentByTag("dialog"));
    }

    private void assertRejected(String key) {
        // Counting toasts before the click proves this click showed a new toast, not an earlier
        // one being read again.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.excute).performClick();
        Pages.waitFor(() -> true);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(Pages.text(R.string.text_err), Pages.toastText());
        assertNull(activity.getFragmentManager().findFragmentByTag("dialog"));
        // A null key means the page stores nothing, so there is nothing to check.
        assertFalse(key != null && settings.contains(key));
    }

    @Test
    public void bmiShowsBandAndStoresWholeFigure() {
        open(R.id.bmibigbtn);
        enter(0, R.id.bodyheight, "170");
        // Only the height is filled, so the empty weight fails the number check.
        assertRejected("bmi");
        // "." fails Float.parseFloat, so it is rejected like empty text.
        enter(0, R.id.bodyweight, ".");
        assertRejected("bmi");
        enter(0, R.id.bodyweight, "65");
        // 65 / 1.70² = 65 / 2.89 ≈ 22.49, which is in the normal band. The stored value drops the
        // decimals and gives "22".
        assertResult("22.49", R.string.bmi_result_normal, R.drawable.bg_dialog_normal);
        assertEquals("22", settings.getString("bmi", null));
        // Back returns to the main page, which shows the stored figure on its lastbmi button.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Pages.waitFor(() -> true);
        assertEquals("22", ((Button) activity.findViewById(R.id.lastbmi)).getText().toString());
    }

    @Test
    public void bmiBandsTakeTheirLowerBoundAndNaNHasNone() {
        open(R.id.bmibigbtn);
        // With a height of 100 cm the divisor 1.00² is 1, so the BMI equals the weight. 18.4 sits
        // just below 18.5, and 18.5, 24 and 27 each sit on a band's lower bound.
        Object[][] cases = {
                {"18.4", R.string.bmi_result_low, R.drawable.bg_dialog_low},
                {"18.5", R.string.bmi_result_normal, R.drawable.bg_dialog_normal},
                {"24", R.string.bmi_result_hight, R.drawable.bg_dialog_high},
                {"27", R.string.bmi_result_toohight, R.drawable.bg_dialog_toohigh}};
        for (Object[] c : cases) {
            enter(0, R.id.bodyheight, "100", R.id.bodyweight, c[0]);
            assertResult((String) c[0], (Integer) c[1], (Integer) c[2]);
        }
        // 0 / 0 is NaN in floating-point maths, and NaN fails every band comparison. The dialog
        // therefore has neither a message nor a background.
        enter(0, R.id.bodyheight, "0", R.id.bodyweight, "0");
        assertResult(null, 0, 0);
    }

    @Test
    public void fatGenderButtonsToggleAndResultIsStored() {
        open(R.id.fatbigbtn);
        Button male = (Button) activity.findViewById(R.id.fatmale);
        Button female = (Button) activity.findViewById(R.id.fatfemale);
        // With no gender chosen the page refuses to calculate, even though both fields are filled.
        enter(0, R.id.bodybreadth, "80", R.id.bodyweight, "70");
        assertRejected("fat");
        // The chosen button takes the pageback colour and the other returns to header_title. Male
        // uses the left active drawable and female the right.
        int active = activity.getColor(R.color.pageback);
        int normal = activity.getColor(R.color.header_title);
        enter(R.id.fatfemale);
        assertEquals(active, female.getCurrentTextColor());
        assertEquals(R.drawable.bg_radioright_active, shadowOf(female.getBackground()).getCreatedFromResId());
        enter(R.id.fatmale);
        assertEquals(active, male.getCurrentTextColor());
        assertEquals(normal, female.getCurrentTextColor());
        assertEquals(R.drawable.bg_radioleft_active, shadowOf(male.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_radioright_normal, shadowOf(female.getBackground()).getCreatedFromResId());
        // The gender stays chosen; only the weight is invalid now.
        enter(0, R.id.bodyweight, ".");
        assertRejected("fat");
        enter(0, R.id.bodyweight, "70");
        // Male was the last gender clicked, so this is the male figure for a waist of 80 and a
        // weight of 70, stored as "12".
        assertResult("12.46 %", R.string.fat_result_normal, R.drawable.bg_dialog_normal);
        assertEquals("12", settings.getString("fat", null));
    }

    @Test
    public void fatBandsDependOnGender() {
        open(R.id.fatbigbtn);
        // With a weight of 100 the figure is waist * 0.74 - 52.94 for men and - 43.09 for women.
        Object[][] cases = {
                {R.id.fatmale, "78.3", R.string.fat_result_low, R.drawable.bg_dialog_low},
                {R.id.fatmale, "85.05", R.string.fat_result_normal, R.drawable.bg_dialog_normal},
                {R.id.fatmale, "98.57", R.string.fat_result_hight, R.drawable.bg_dialog_high},
                {R.id.fatmale, "112.08", R.string.fat_result_toohight, R.drawable.bg_dialog_toohigh},
                {R.id.fatfemale, "65", R.string.fat_result_low, R.drawable.bg_dialog_low},
                {R.id.fatfemale, "78.5", R.string.fat_result_normal, R.drawable.bg_dialog_normal},
                {R.id.fatfemale, "94.7", R.string.fat_result_hight, R.drawable.bg_dialog_high},
                {R.id.fatfemale, "105.5", R.string.fat_result_toohight, R.drawable.bg_dialog_toohigh}};
        // Each waist makes the figure land near a round value. For men, 78.3, 85.05, 98.57 and
        // 112.08 give about 5.0, 10.0, 20.0 and 30.0. For women, 65, 78.5, 94.7 and 105.5 give
        // about 5.0, 15.0, 27.0 and 35.0.
        for (Object[] c : cases) {
            enter((Integer) c[0], R.id.bodybreadth, c[1], R.id.bodyweight, "100");
            // The figure itself is not compared, because these float products only come close to
            // the round values.
            assertResult(null, (Integer) c[2], (Integer) c[3]);
        }
    }

    @Test
    public void standardWeightByGender() {
        open(R.id.weightbigbtn);
        enter(0, R.id.bodyheight, "170");
        assertRejected("weight");
        // A gender is now chosen, but "." makes the height invalid.
        enter(R.id.fatmale, R.id.bodyheight, ".");
        assertRejected("weight");
        enter(0, R.id.bodyheight, "170");
        // 170 cm gives 63 kg for men and 60 kg for women. Only whole kilograms are shown, and the
        // male figure is the one checked in storage.
        assertResult("63 kg", R.string.weight_result, R.drawable.bg_dialog_normal);
        assertEquals("63", settings.getString("weight", null));
        enter(R.id.fatfemale);
        assertResult("60 kg", R.string.weight_result, R.drawable.bg_dialog_normal);
    }

    @Test
    public void womansFigureByGender() {
        open(R.id.womanbigbtn);
        enter(0, R.id.bodyheight, "170");
        assertRejected(null);
        // "-" without digits fails Float.parseFloat.
        enter(R.id.fatfemale, R.id.bodyheight, "-");
        assertRejected(null);
        enter(0, R.id.bodyheight, "170");
        // Switching gender later recalculates from the same height: 71 cm for women and 74 cm for
        // men.
        assertResult("71 cm", R.string.women_result_bal, R.drawable.bg_dialog_normal);
        enter(R.id.fatmale);
        assertResult("74 cm", R.string.women_result_bal, R.drawable.bg_dialog_normal);
    }

    @Test
    public void waistBandsDependOnGenderAndAreStored() {
        open(R.id.applebigbtn);
        enter(0, R.id.bodybreadth, "84");
        assertRejected("bal");
        enter(R.id.fatmale, R.id.bodybreadth, ".");
        assertRejected("bal");
        // For men, 84, 85 and 93 step through normal, high and too high. For women, 79, 80 and
        // 85.4 do the same. The dialog shows the waist exactly as typed.
        Object[][] cases = {
                {R.id.fatmale, "84", R.string.bal_result_normal, R.drawable.bg_dialog_normal},
                {R.id.fatmale, "85", R.string.bal_result_hight, R.drawable.bg_dialog_high},
                {R.id.fatmale, "93", R.string.bal_result_toohight, R.drawable.bg_dialog_toohigh},
                {R.id.fatfemale, "79", R.string.bal_result_normal, R.drawable.bg_dialog_normal},
                {R.id.fatfemale, "80", R.string.bal_result_hight, R.drawable.bg_dialog_high},
                {R.id.fatfemale, "85.4", R.string.bal_result_toohight, R.drawable.bg_dialog_toohigh}};
        for (Object[] c : cases) {
            enter((Integer) c[0], R.id.bodybreadth, c[1]);
            assertResult((String) c[1], (Integer) c[2], (Integer) c[3]);
        }
        // Each calculation overwrites the key, so this is the last case, 85.4, without its
        // decimals.
        assertEquals("85", settings.getString("bal", null));
    }
}
