package scratch;
import org.junit.Test;
public class ScratchTest {
  @Test public void t() throws Throwable {
    try { Class.forName("com.renrato.newapp.base.MyApplication"); } catch (Throwable e) { e.printStackTrace(); }
  }
}
