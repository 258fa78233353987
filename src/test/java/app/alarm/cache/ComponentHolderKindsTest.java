package app.alarm.cache;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaDescription;
import android.media.browse.MediaBrowser.MediaItem;
import android.os.Parcel;
import android.service.media.MediaBrowserService;
import android.service.media.MediaBrowserService.Result;
import android.view.*;
import android.widget.*;
import androidx.appcompat.widget.Toolbar;
import androidx.emoji2.text.t_2;
import androidx.fragment.app.*;
import androidx.lifecycle.m0_2;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.internal.a_2;
import com.google.zxing.ChecksumException;
import com.google.zxing.common.reedsolomon.*;
import com.wellania.alarmguard.R;
import com.wellania.alarmguard.manager.model.*;
import common.CallbackHolder;
import compat.ToolbarActionHandler;
import java.lang.reflect.*;
import java.util.*;
import menu.MenuModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowLog;
import viewmodel.*;
import ward.*;
import widgets.OverflowPresenter;

@RunWith(RobolectricTestRunner.class)
public class ComponentHolderKindsTest {
    Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void correctErrorsMendsMaxiCode() throws Exception {
        var enc = new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64);
        int[] p = new int[20], e = new int[62], o = new int[62];
        for (int i = 0; i < 42; i++) {
            e[i] = i;
            o[i] = p[i % 10] = 63 - i;
        }
        enc.encode(p, 10);
        enc.encode(e, 20);
        enc.encode(o, 20);
        byte[] cw = new byte[144];
        for (int i = 0; i < 62; i++) {
            if (i < 20) cw[i] = (byte) p[i];
            cw[20 + 2 * i] = (byte) e[i];
            cw[21 + 2 * i] = (byte) o[i];
        }
        byte[] good = cw.clone();
        for (int i : new int[] {1, 5, 22, 40, 23, 61}) cw[i] ^= 33;
        var h = new ComponentHolder(0);
        h.correctErrors(cw, 0, 10, 10, 0);
        h.correctErrors(cw, 20, 84, 40, 1);
        assertEquals(good[40], cw[40]);
        assertNotEquals(good[23], cw[23]);
        h.correctErrors(cw, 20, 84, 40, 2);
        assertArrayEquals(good, cw);
        for (int i = 0; i < 8; i++) cw[i] ^= 7;
        assertThrows(ChecksumException.class, () -> h.correctErrors(cw, 0, 10, 10, 0));
    }

    @Test
    public void viewModelFactoryTakesLastMatch() {
        m0_2 a = new m0_2(), b = new m0_2();
        var x = new ModelExtras();
        var f = new ComponentHolder(new ViewModelInit[] {
                new ViewModelInit(m0_2.class, ex -> a), new ViewModelInit(m0_2.class, ex -> ex == x ? b : null)});
        assertSame(b, f.g(m0_2.class, x));
        assertThrows(IllegalArgumentException.class, () -> f.g(String.class, x));
    }

    @Test
    public void permissionResultMatchesPendingFragment() {
        var fm = new n0_2();
        fm.D.add(new j0_2("a"));
        fm.D.add(new j0_2("b"));
        fm.c.active.put("a", new android.app.Fragment());
        var h = new ComponentHolder(fm, 5);
        Map<String, Boolean> r = Map.of("p", false);
        h.j(r);
        assertEquals("b", fm.D.peek().c);
        h.j(r);
        h.j(r);
        var l = ShadowLog.getLogsForTag("FragmentManager");
        assertTrue(l.get(0).msg.endsWith("delivered for unknown Fragment b"));
        assertTrue(l.get(1).msg.startsWith("No permissions were requested"));
    }

    @Test
    public void typefaceAndSizeSpec() {
        var v = new TextView(ctx);
        var t = new ComponentHolder(new a_2(v), 4);
        t.apply(Typeface.MONOSPACE);
        assertSame(Typeface.MONOSPACE, v.getTypeface());
        v.setTypeface(Typeface.SERIF);
        t.apply(Typeface.MONOSPACE);
        assertSame(Typeface.SERIF, v.getTypeface());

        var b = new ExtendedFloatingActionButton(ctx);
        b.setPaddingRelative(16, 0, 20, 0);
        var s = new ComponentHolder(b, 3);
        int[] got = {s.getWidth(), s.getHeight(), s.getLayoutParams().width, s.getPaddingStart(), s.getPaddingEnd()};
        assertArrayEquals(new int[] {56, 56, 56, 16, 16}, got);
    }

    ComponentHolder on(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        return ComponentHolder.forContext(new ContextThemeWrapper(ctx, R.style.Theme_AppCompat));
    }

    @Test
    public void screenSizeClassAndActionBarHeight() {
        assertEquals(2, on("w320dp-h480dp").getScreenSizeClass());
        assertEquals(3, on("w411dp-h731dp").getScreenSizeClass());
        assertEquals(4, on("sw600dp-w600dp-h960dp").getScreenSizeClass());
        assertEquals(5, on("sw600dp-w960dp-h600dp").getScreenSizeClass());
        assertEquals(56, on("land").getActionBarHeight());
        assertEquals(48, on("port").getActionBarHeight());
    }

    @Implements(Result.class)
    public static class ShadowResult {
        static Object sent;

        @Implementation
        protected void onResultSent(Object r, int flags) {
            sent = r;
        }
    }

    Parcel item(String id) {
        Parcel p = Parcel.obtain();
        new MediaItem(new MediaDescription.Builder().setMediaId(id).build(), 2).writeToParcel(p, 0);
        return p;
    }

    Object send(Object o) throws Exception {
        Constructor<?> r = Result.class.getDeclaredConstructor(MediaBrowserService.class, Object.class);
        r.setAccessible(true);
        new ComponentHolder(r.newInstance(null, o), 11).sendResult(o);
        return ShadowResult.sent;
    }

    @Test
    @Config(shadows = ShadowResult.class)
    public void sendResultTurnsParcelsIntoMediaItems() throws Exception {
        assertEquals("b", ((List<MediaItem>) send(Arrays.asList(item("a"), item("b")))).get(1).getMediaId());
        assertEquals("c", ((MediaItem) send(item("c"))).getMediaId());
        assertNull(send("x"));
    }

    @Test
    public void menuCallbacks() {
        List<String> log = new ArrayList<>();
        boolean[] ok = {true};
        var cb = (Window.Callback) Proxy.newProxyInstance(ctx.getClassLoader(),
                new Class[] {Window.Callback.class}, (px, m, a) -> log.add(m.getName() + a[0]) && ok[0]);
        var tb = new Toolbar(ctx);
        var mv = tb.c;
        var bar = new ToolbarActionHandler(tb, cb);
        var fm = new n0_2();
        tb.I.b.add(new f0_2(fm));
        tb.Q = new ComponentHolder(bar, 10);
        mv.x = new ComponentHolder(tb, 17);
        var h = new ComponentHolder(mv, 16);
        var mm = new MenuModel(ctx);
        MenuItem it = mm.add("a");

        h.onMenuModeChange(mm);
        assertTrue(fm.needMenuInvalidate);
        ok[0] = false;
        h.onMenuModeChange(mm);
        fm.needMenuInvalidate = false;
        mv.v = new OverflowPresenter() { public boolean isOverflowShowing() { return true; } };
        h.onMenuModeChange(mm);
        assertFalse(fm.needMenuInvalidate);

        assertFalse(h.onMenuItemSelected(mm, it));
        mv.C = new CallbackHolder(tb);
        assertFalse(h.onMenuItemSelected(mm, it));
        tb.K = new CallbackHolder(bar);
        assertFalse(h.onMenuItemSelected(mm, it));
        ok[0] = true;
        assertTrue(h.onMenuItemSelected(mm, it));
        tb.I.b.add(() -> true);
        assertTrue(h.onMenuItemSelected(mm, it));
        assertEquals(Arrays.asList("onPreparePanel0", "onMenuOpened108", "onPreparePanel0", "onPanelClosed108",
                "onMenuItemSelected0", "onMenuItemSelected0"), log);
        tb.Q = h;
        assertTrue(mv.x.onMenuItemSelected(mm, it));
    }

    @Test
    public void pagerMovesBackOnlyWhenAllowed() {
        var p = new ViewPager2(ctx);
        for (int i = 0; i < 3; i++) p.addView(new View(ctx));
        p.c(2);
        var a11y = new t_2();
        var h = new ComponentHolder(a11y, 6);
        a11y.f = p;
        assertTrue(h.perform(p));
        assertEquals(1, p.getCurrentItem());
        p.t = false;
        assertTrue(h.perform(p));
        assertEquals(1, p.getCurrentItem());
    }

    @Test
    public void departmentCheckAndRefresh() {
        var d = new Department("f", "d");
        List<Object> got = new ArrayList<>();
        new ComponentHolder(new DepartmentAdapter(Arrays.asList(new GroupDataItem(1, "t"), new GroupDataItem(2, d)),
                (dep, on) -> Collections.addAll(got, dep, on)), 7).onItemChecked(1, true);
        assertEquals(Arrays.asList(d, true), got);

        int[] n = {0};
        new ComponentHolder(new ListPresenter(new ArrayAdapter<String>(ctx, 0) {
            public void notifyDataSetChanged() { n[0]++; }
        }), 8).call();
        assertEquals(1, n[0]);
    }
}
