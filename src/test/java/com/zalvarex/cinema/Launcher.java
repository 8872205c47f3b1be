/*
 * Starts MainActivity under Robolectric, which stands in for a device: picks the options menu
 * items named by -Dpick (their ids, e.g. 2,3), prints the menu and every text on the screen and
 * saves the screen, drawn with native graphics, as target/screen.png. Its name keeps it out of the
 * test command; the README's start command runs it.
 */
package com.zalvarex.cinema;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        for (String id : System.getProperty("pick", "").split(",")) {
            if (!id.isEmpty()) a.onOptionsItemSelected(menu.findItem(Integer.parseInt(id)));
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem m = menu.getItem(i);
            System.out.println("menu " + m.getItemId() + ": " + m.getTitle() + (m.isChecked() ? " [✓]" : " [ ]"));
        }
        View root = a.getWindow().getDecorView();
        print(root);
        int w = 1080, h = 2400;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/screen.png");
    }

    private static void print(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
