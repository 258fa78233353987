/*
 * Runs Robolectric tests on ComponentHolder's kinds: each test wraps a real or test-built object
 * in a ComponentHolder with a kind number and checks which behaviour that kind runs. The checks
 * read the effect back from the wrapped object's state, the log, a shadow or a list of recorded
 * calls. Several tests first set shared state (screen qualifiers, a shadow class, fields of
 * framework objects) and then call the holder, so their order of steps matters.
 */
package app.alarm.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaDescription;
import android.media.browse.MediaBrowser.MediaItem;
import android.os.Parcel;
import android.service.media.MediaBrowserService;
import android.service.media.MediaBrowserService.Result;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentMenuProvider;
import androidx.lifecycle.ViewModel;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.internal.CollapsingTextHelper;
import com.google.zxing.ChecksumException;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;
import com.wellania.alarmguard.R;
import com.wellania.alarmguard.manager.model.Department;
import com.wellania.alarmguard.manager.model.GroupDataItem;
import common.CallbackHolder;
import compat.ToolbarActionHandler;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import menu.MenuModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import viewmodel.ModelExtras;
import viewmodel.ViewModelInit;
import ward.DepartmentAdapter;
import ward.ListPresenter;
import widgets.OverflowPresenter;

@RunWith(RobolectricTestRunner.class)
public class ComponentHolderKindsTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void correctErrorsMendsMaxiCode() throws Exception {
        ReedSolomonEncoder encoder = new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64);
        int[] primary = new int[20];
        int[] even = new int[62];
        int[] odd = new int[62];
        for (int i = 0; i < 42; i++) {
            even[i] = i;
            odd[i] = 63 - i;
            primary[i % 10] = 63 - i;
        }
        // Each encode call fills the array's tail with check codewords: 10 after the primary
        // part's 10 data codewords, and 20 after each secondary half's 42.
        encoder.encode(primary, 10);
        encoder.encode(even, 20);
        encoder.encode(odd, 20);
        byte[] codewords = new byte[144];
        // Interleaves into 144 codewords: primary in 0 to 19, the even half at 20+2i and the odd
        // half at 21+2i, so the last one lands at 143.
        for (int i = 0; i < 62; i++) {
            if (i < 20) {
                codewords[i] = (byte) primary[i];
            }
            codewords[20 + 2 * i] = (byte) even[i];
            codewords[21 + 2 * i] = (byte) odd[i];
        }
        byte[] original = codewords.clone();
        // Positions 1 and 5 damage the primary part, 22 and 40 even-half slots (i = 1 and 10), and
        // 23 and 61 odd-half slots (i = 1 and 20): two errors per part, each within reach of its
        // check codewords.
        for (int position : new int[] {1, 5, 22, 40, 23, 61}) {
            codewords[position] ^= 33;
        }
        ComponentHolder holder = new ComponentHolder(0);
        holder.correctErrors(codewords, 0, 10, 10, 0);
        // Mode 1 mends position 40 but leaves 23 damaged; the odd slots wait for the mode 2 call.
        holder.correctErrors(codewords, 20, 84, 40, 1);
        assertEquals(original[40], codewords[40]);
        assertNotEquals(original[23], codewords[23]);
        holder.correctErrors(codewords, 20, 84, 40, 2);
        assertArrayEquals(original, codewords);
        // Eight damaged primary codewords exceed the five that 10 check codewords can correct, so
        // mode 0 throws ChecksumException.
        for (int i = 0; i < 8; i++) {
            codewords[i] ^= 7;
        }
        assertThrows(ChecksumException.class, () -> holder.correctErrors(codewords, 0, 10, 10, 0));
    }

    @Test
    public void viewModelFactoryTakesLastMatch() {
        ViewModel firstModel = new ViewModel();
        ViewModel lastModel = new ViewModel();
        ModelExtras extras = new ModelExtras();
        // Both entries are for ViewModel and the first always yields a model, yet create returns
        // the second's result; a class with no entry throws IllegalArgumentException.
        ComponentHolder factory = new ComponentHolder(new ViewModelInit[] {
                new ViewModelInit(ViewModel.class, given -> firstModel),
                new ViewModelInit(ViewModel.class, given -> given == extras ? lastModel : null)});
        assertSame(lastModel, factory.create(ViewModel.class, extras));
        assertThrows(IllegalArgumentException.class, () -> factory.create(String.class, extras));
    }

    @Test
    public void permissionResultMatchesPendingFragment() {
        FragmentManager fragmentManager = new FragmentManager();
        fragmentManager.launchedFragments.add(new FragmentManager.LaunchedFragmentInfo("a"));
        fragmentManager.launchedFragments.add(new FragmentManager.LaunchedFragmentInfo("b"));
        fragmentManager.fragmentStore.active.put("a", new Fragment());
        // Launches a and b are queued but only a is active: the first result consumes a, the
        // second logs b as unknown, and the third finds the queue empty.
        ComponentHolder holder = new ComponentHolder(fragmentManager, 5);
        Map<String, Boolean> grants = Map.of("p", false);
        holder.onActivityResult(grants);
        assertEquals("b", fragmentManager.launchedFragments.peek().who);
        holder.onActivityResult(grants);
        holder.onActivityResult(grants);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FragmentManager");
        assertTrue(logs.get(0).msg.endsWith("delivered for unknown Fragment b"));
        assertTrue(logs.get(1).msg.startsWith("No permissions were requested"));
    }

    @Test
    public void typefaceAppliedOnlyWhenItChanges() {
        TextView textView = new TextView(context);
        ComponentHolder holder = new ComponentHolder(new CollapsingTextHelper(textView), 4);
        holder.apply(Typeface.MONOSPACE);
        assertSame(Typeface.MONOSPACE, textView.getTypeface());
        // After this outside change, applying MONOSPACE again leaves SERIF, so the holder applies
        // a typeface only when it differs from the one it applied last.
        textView.setTypeface(Typeface.SERIF);
        holder.apply(Typeface.MONOSPACE);
        assertSame(Typeface.SERIF, textView.getTypeface());
    }

    ComponentHolder holderFor(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        return ComponentHolder.forContext(new ContextThemeWrapper(context, R.style.Theme_AppCompat));
    }

    @Test
    public void screenSizeClassAndActionBarHeight() {
        // At a smallest width of 600dp, portrait gives class 4 and landscape class 5.
        assertEquals(2, holderFor("w320dp-h480dp").getScreenSizeClass());
        assertEquals(3, holderFor("w411dp-h731dp").getScreenSizeClass());
        assertEquals(4, holderFor("sw600dp-w600dp-h960dp").getScreenSizeClass());
        assertEquals(5, holderFor("sw600dp-w960dp-h600dp").getScreenSizeClass());
        assertEquals(56, holderFor("land").getActionBarHeight());
        assertEquals(48, holderFor("port").getActionBarHeight());
    }

    /**
     * Keeps the object handed to onResultSent, so the test can read what sendResult produced; the
     * field is static and holds the last result.
     */
    @Implements(Result.class)
    public static class ShadowResult {
        static Object sent;

        @Implementation
        protected void onResultSent(Object result, int flags) {
            sent = result;
        }
    }

    Parcel item(String mediaId) {
        Parcel parcel = Parcel.obtain();
        new MediaItem(new MediaDescription.Builder().setMediaId(mediaId).build(), 2).writeToParcel(parcel, 0);
        return parcel;
    }

    Object send(Object result) throws Exception {
        // Result's constructor is not public, so reflection opens it and calls it with a null
        // service; the kind-11 holder then sends through that Result.
        Constructor<?> constructor = Result.class.getDeclaredConstructor(MediaBrowserService.class, Object.class);
        constructor.setAccessible(true);
        new ComponentHolder(constructor.newInstance(null, result), 11).sendResult(result);
        return ShadowResult.sent;
    }

    @Test
    @Config(shadows = ShadowResult.class)
    public void sendResultTurnsParcelsIntoMediaItems() throws Exception {
        // A list of parcels comes out as MediaItems in the same order, a single parcel as one
        // MediaItem, anything else as null.
        assertEquals("b", ((List<MediaItem>) send(Arrays.asList(item("a"), item("b")))).get(1).getMediaId());
        assertEquals("c", ((MediaItem) send(item("c"))).getMediaId());
        assertNull(send("x"));
    }

    @Test
    public void menuCallbacks() {
        List<String> calls = new ArrayList<>();
        boolean[] accepts = {true};
        // The proxy records each call as method name plus first argument and answers with
        // accepts[0], so the test can switch the answer and check the order of calls.
        Window.Callback windowCallback = (Window.Callback) Proxy.newProxyInstance(context.getClassLoader(),
                new Class[] {Window.Callback.class},
                (proxy, method, args) -> calls.add(method.getName() + args[0]) && accepts[0]);
        Toolbar toolbar = new Toolbar(context);
        ActionMenuView menuView = toolbar.menuView;
        ToolbarActionHandler handler = new ToolbarActionHandler(toolbar, windowCallback);
        FragmentManager fragmentManager = new FragmentManager();
        toolbar.menuHostHelper.menuProviders.add(new FragmentMenuProvider(fragmentManager));
        // Three kinds are chained: 16 over the menu view, whose callback is 17 over the toolbar,
        // whose callback is 10 over the action handler.
        toolbar.menuBuilderCallback = new ComponentHolder(handler, 10);
        menuView.menuBuilderCallback = new ComponentHolder(toolbar, 17);
        ComponentHolder holder = new ComponentHolder(menuView, 16);
        MenuModel menu = new MenuModel(context);
        MenuItem item = menu.add("a");

        holder.onMenuModeChange(menu);
        assertTrue(fragmentManager.needMenuInvalidate);
        accepts[0] = false;
        // With the window refusing, onPreparePanel is followed by onPanelClosed rather than
        // onMenuOpened.
        holder.onMenuModeChange(menu);
        fragmentManager.needMenuInvalidate = false;
        menuView.presenter = new OverflowPresenter() {
            @Override
            public boolean isOverflowShowing() {
                return true;
            }
        };
        // While the overflow is showing, a mode change makes no window call and leaves
        // needMenuInvalidate false.
        holder.onMenuModeChange(menu);
        assertFalse(fragmentManager.needMenuInvalidate);

        // Selection stays false until both CallbackHolders link the menu view through the toolbar
        // to the handler; then it returns what the window answers.
        assertFalse(holder.onMenuItemSelected(menu, item));
        menuView.onMenuItemClickListener = new CallbackHolder(toolbar);
        assertFalse(holder.onMenuItemSelected(menu, item));
        toolbar.onMenuItemClickListener = new CallbackHolder(handler);
        assertFalse(holder.onMenuItemSelected(menu, item));
        accepts[0] = true;
        assertTrue(holder.onMenuItemSelected(menu, item));
        // A provider answering true handles the item before the window, which is why the list
        // holds only two onMenuItemSelected entries.
        toolbar.menuHostHelper.menuProviders.add(() -> true);
        assertTrue(holder.onMenuItemSelected(menu, item));
        assertEquals(Arrays.asList("onPreparePanel0", "onMenuOpened108", "onPreparePanel0", "onPanelClosed108",
                "onMenuItemSelected0", "onMenuItemSelected0"), calls);
        // With the holder as the toolbar's callback, the menu view's kind-17 callback forwards
        // through it and gets true.
        toolbar.menuBuilderCallback = holder;
        assertTrue(menuView.menuBuilderCallback.onMenuItemSelected(menu, item));
    }

    @Test
    public void pagerMovesBackOnlyWhenAllowed() {
        ViewPager2 pager = new ViewPager2(context);
        for (int i = 0; i < 3; i++) {
            pager.addView(new View(context));
        }
        // From page 2 of 3, perform moves to page 1 and returns true; with user input disabled it
        // still returns true but the page stays put.
        pager.setCurrentItem(2);
        ViewPager2.PageAwareAccessibilityProvider provider = new ViewPager2.PageAwareAccessibilityProvider();
        ComponentHolder holder = new ComponentHolder(provider, 6);
        provider.viewPager = pager;
        assertTrue(holder.perform(pager));
        assertEquals(1, pager.getCurrentItem());
        pager.userInputEnabled = false;
        assertTrue(holder.perform(pager));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void departmentCheckAndRefresh() {
        Department department = new Department("f", "d");
        List<Object> told = new ArrayList<>();
        DepartmentAdapter adapter = new DepartmentAdapter(
                Arrays.asList(new GroupDataItem(1, "t"), new GroupDataItem(2, department)),
                (checkedDepartment, checked) -> Collections.addAll(told, checkedDepartment, checked));
        // Item 0 is a title, so position 1 is the department; kind 7 reports it with the checked
        // flag.
        new ComponentHolder(adapter, 7).onItemChecked(1, true);
        assertEquals(Arrays.asList(department, true), told);

        int[] refreshes = {0};
        new ComponentHolder(new ListPresenter(new ArrayAdapter<String>(context, 0) {
            @Override
            public void notifyDataSetChanged() {
                refreshes[0]++;
            }
        }), 8).call();
        assertEquals(1, refreshes[0]);
    }
}
