package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;

import com.manager.AnimeStartHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program in its host, Robolectric standing in for a phone: the launcher opens, a text
 * field takes focus so that Android brings up the keyboard, a few keys are typed on it, and the
 * field's text and pictures of the screens come out. Run: mvn -q test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

    @Test
    public void start() throws Exception {
        Activity home = Robolectric.buildActivity(AnimeStartHomeActivity.class).setup().get();
        ImeHarness.savePng(home.getWindow().getDecorView(), "target/home.png");

        ImeHarness keyboard = new ImeHarness(InputType.TYPE_CLASS_TEXT);
        keyboard.type("hello world");
        System.out.println("The field holds: " + keyboard.text());
        ImeHarness.savePng(keyboard.ime.inputView, "target/keyboard.png");
        keyboard.menu(R.id.btnLayout);
        ImeHarness.savePng(keyboard.ime.inputView, "target/styles.png");

        Activity customise = Robolectric.buildActivity(AnimeChooseKeypadImageActivity.class,
                new Intent(home, AnimeChooseKeypadImageActivity.class).putExtra("NotificationFlg", false))
                .setup().get();
        ImeHarness.savePng(customise.getWindow().getDecorView(), "target/customise.png");
        System.out.println("Pictures: target/home.png, target/keyboard.png, target/styles.png, "
                + "target/customise.png");
    }
}
