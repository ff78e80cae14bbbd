package h1scratch;

import com.dranonix.hmm.GameTestBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class H1ScratchTest extends GameTestBase {
    @Test
    public void show() {
        startGame();
        for (ShadowLog.LogItem i : ShadowLog.getLogs()) {
            if (i.tag.startsWith("U8") || i.tag.contains("Agree") || i.tag.contains("Unity")) System.out.println("LOG " + i.tag + ": " + i.msg + (i.throwable != null ? " " + i.throwable : ""));
        }
        System.out.println("STARTED " + org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
