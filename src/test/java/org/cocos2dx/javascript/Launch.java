package org.cocos2dx.javascript;

import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

// Starts the game's activity on Robolectric, as the launcher would, lets the splash time run out
// and prints what the program logged. Run it with: mvn -q test -Dtest=Launch
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Counted before idling, while the splash cover is still attached.
        int withSplash = frame.getChildCount();
        // Four seconds passes the stub splash's 3 s delay.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            System.out.println(item.tag + ": " + item.msg);
        System.out.println("Views on the game's frame layout: " + withSplash + " with the splash cover, "
                + frame.getChildCount() + " after it ended");
    }
}
