/*
 * Acts as a multi-purpose holder in which the int kind picks the role an instance plays, and each
 * method casts target to the type that role needs. Calling a method meant for another role
 * therefore fails with a ClassCastException. Roles shown include a cache of grade alarms kept in a
 * LinkedList, a set of selected beds with per-bed grade bit masks saved through BedSettings, a
 * ViewModel factory built from initializers, and a Reed–Solomon byte corrector. Others act as
 * delegates for menus, toolbars, a floating action button and media browser results. The shared
 * instance from getInstance plays the bed-set role, and the alarm-list methods are synchronized
 * because they change the list in place.
 */
package app.alarm.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.media.browse.MediaBrowser;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.service.media.MediaBrowserService;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.R;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentMenuProvider;
import androidx.fragment.app.FragmentStore;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.internal.CollapsingTextHelper;
import com.google.zxing.ChecksumException;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.wellania.alarmguard.manager.MultiBedOvertopMaxException;
import com.wellania.alarmguard.manager.config.NullException;
import com.wellania.alarmguard.manager.model.Alarm;
import com.wellania.alarmguard.manager.model.BedInfo;
import com.wellania.alarmguard.manager.model.Department;
import com.wellania.alarmguard.manager.model.GradeAlarm;
import com.wellania.alarmguard.manager.model.GroupDataItem;

import accessibility.LegacyNodeProviderWrapper;
import accessibility.NodeInfo;
import accessibility.NodeProviderWrapper;
import accessibility.ViewCommand;

import common.CallbackHolder;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;

import compare.ListComparator;

import compat.AppDelegate;
import compat.ToolbarActionHandler;

import org.greenrobot.eventbus.EventBus;

import fonts.TypefaceListener;

import com.google.zxing.common.reedsolomon.GenericGF;

import layout.SizeSpec;

import menu.MenuCallback;
import menu.MenuCloseCallback;
import menu.MenuModel;

import order.AlarmOrder;
import order.SelectionListener;

import pool.ConnectionCache;

import sync.LocalSync;
import sync.RemoteSync;

import tasks.TaskScheduler;

import threading.WorkerThreadFactory;

import viewcompat.MenuContributor;

import viewmodel.ModelExtras;
import viewmodel.ViewModelInit;

import ward.DepartmentAdapter;
import ward.DepartmentListener;
import ward.ListPresenter;
import ward.Refreshable;

import widgets.ItemClickListener;
import widgets.MenuItemClickHandler;
import widgets.OverflowPresenter;

import work.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared holder whose behaviour depends on {@code kind}; {@code target} holds the object it works on.
 */
public class ComponentHolder implements ViewModelProvider.Factory, ActivityResultCallback, TypefaceListener, MenuCloseCallback,
        MenuCallback, SelectionListener, ViewCommand, Action, SizeSpec, DepartmentListener, Refreshable {
   /**
    * Created lazily by getInstance; volatile so the double-checked locking there publishes a fully
    * loaded holder to other threads.
    */
   public static volatile ComponentHolder instance;
   /**
    * Fixed after construction; onMenuModeChange and onMenuItemSelected switch on it to decide how
    * to treat target.
    */
   public final int kind;
   /**
    * The object each role casts and works on; the (int, boolean) constructor leaves it null until
    * something such as loadBeds sets it.
    */
   public Object target;

   /**
    * Builds target from kind alone: 15 gives a ConnectionCache on TaskScheduler.INSTANCE in minute
    * units, 20 an accessibility node provider wrapper chosen by SDK level, and every other kind a
    * Reed–Solomon decoder over the MAXICODE 64 field, which correctErrors later uses.
    */
   public ComponentHolder(int kind) {
      this.kind = kind;
      switch (kind) {
         case 15:
            this.target = new ConnectionCache(TaskScheduler.INSTANCE, TimeUnit.MINUTES);
            return;
         case 20:
            // Android O and later get NodeProviderWrapper; earlier versions fall through to
            // LegacyNodeProviderWrapper, and both receive this holder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               this.target = new NodeProviderWrapper(this);
               return;
            }

            this.target = new LegacyNodeProviderWrapper(this);
            return;
         default:
            this.target = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
      }
   }

   public ComponentHolder(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Leaves target null; getInstance calls loadBeds right after this constructor to fill it.
    */
   public ComponentHolder(int kind, boolean noTarget) {
      this.kind = kind;
   }

   /**
    * Kind 1 is the ViewModel factory role; create reads these initializers back out of target.
    */
   public ComponentHolder(ViewModelInit[] initializers) {
      this.kind = 1;
      this.target = initializers;
   }

   /**
    * An unbounded cached pool: no core threads, idle threads end after 60 seconds, and the
    * SynchronousQueue hands each task straight to a thread, so a new one is created whenever none
    * is free.
    */
   public ComponentHolder(WorkerThreadFactory threadFactory) {
      this.kind = 19;
      this.target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(),
              threadFactory);
   }

   // Keeps at most 128 alarms, dropping those that come first in the comparator's order.
   public static List limitAlarms(LinkedList alarms) {
      // Nothing changes at 128 or fewer. For 130 alarms, sorted is put in ListComparator(9) order
      // and its first 2 entries are removed from kept, which keeps the input order for the rest.
      if (alarms.size() > 128) {
         List kept = new LinkedList(alarms);
         LinkedList sorted = new LinkedList(alarms);
         sorted.sort(new ListComparator(9));

         // sorted.size() - 128 is the number to drop. Each drop removes only the first alarm in
         // kept whose tick, date time, device id and tag match, so alarms alike in those four
         // fields go one per drop.
         for(int i = 0; i < sorted.size() - 128; ++i) {
            Alarm dropped = ((GradeAlarm)sorted.get(i)).getAlarm();
            Iterator iterator = kept.iterator();

            while(iterator.hasNext()) {
               Alarm alarm = ((GradeAlarm)iterator.next()).getAlarm();
               if (alarm.getTick() == dropped.getTick() && alarm.getDateTime().equals(dropped.getDateTime()) && alarm.getDeviceId() == dropped.getDeviceId() && alarm.getTag() == dropped.getTag()) {
                  iterator.remove();
                  break;
               }
            }
         }

         // The cast holds because kept was built as a LinkedList.
         alarms = (LinkedList)kept;
      }

      return alarms;
   }

   private final void onMenuUpdated(MenuModel menu) {
   }

   /**
    * Kind 14 holds a Context, which getActionBarHeight and getScreenSizeClass cast target to.
    */
   public static ComponentHolder forContext(Context context) {
      return new ComponentHolder(context, 14);
   }

   /**
    * The outer check skips the lock once the holder exists; the inner check stops two threads that
    * both saw null from building two holders.
    */
   public static ComponentHolder getInstance() {
      if (instance == null) {
         synchronized(ComponentHolder.class) {
            if (instance == null) {
               ComponentHolder holder = new ComponentHolder(0, false);
               // Beds are loaded before the holder is assigned to instance, so other threads never
               // see it with a null target.
               holder.loadBeds();
               instance = holder;
            }
         }
      }

      return instance;
   }

   @Override
   public ViewModel create(Class modelClass, ModelExtras extras) {
      // Valid only for the kind 1 holder built from a ViewModelInit array.
      ViewModelInit[] initializers = (ViewModelInit[])this.target;
      ViewModel model = null;

      // Every initializer is checked, so the last one for modelClass wins. If it yields something
      // other than a ViewModel, the result is null and the call throws.
      for (ViewModelInit init : initializers) {
         if (Objects.equals(init.modelClass, modelClass)) {
            Object created = init.initializer.invoke(extras);
            if (created instanceof ViewModel) {
               model = (ViewModel)created;
            } else {
               model = null;
            }
         }
      }

      // Also reached when no initializer's modelClass equals the requested class.
      if (model == null) {
         throw new IllegalArgumentException("No initializer set for given class ".concat(modelClass.getName()));
      } else {
         return model;
      }
   }

   public int getActionBarHeight() {
      int[] attrs = R.styleable.ActionBar;
      int defStyle = R.attr.actionBarStyle;
      Context context = (Context)this.target;
      // Resolves the ActionBar styleable through actionBarStyle on the Context target; an unset
      // height reads as 0.
      TypedArray array = context.obtainStyledAttributes(null, attrs, defStyle, 0);
      int height = array.getLayoutDimension(R.styleable.ActionBar_height, 0);
      Resources resources = context.getResources();
      int result;
      // With embedded tabs the styled height is used as is; otherwise it is capped at the stacked
      // bar maximum, so a 56 px bar with a 48 px cap returns 48.
      if (resources.getBoolean(R.bool.abc_action_bar_embed_tabs)) {
         result = height;
      } else {
         result = Math.min(height, resources.getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height));
      }

      // Recycled only after both reads, since a TypedArray must not be read once returned to its
      // pool.
      array.recycle();
      return result;
   }

   @Override
   public int getHeight() {
      // Width and height both report the collapsed size, so the collapsed button lays out square.
      return ((ExtendedFloatingActionButton)this.target).getCollapsedSize();
   }

   public NodeInfo createNodeInfo(int virtualViewId) {
      return null;
   }

   public NodeInfo findFocus(int focus) {
      return null;
   }

   /**
    * Buckets the current configuration by its dp sizes into 2 to 5, larger numbers for larger
    * screens.
    */
   public int getScreenSizeClass() {
      Configuration configuration = ((Context)this.target).getResources().getConfiguration();
      int widthDp = configuration.screenWidthDp;
      int heightDp = configuration.screenHeightDp;
      // Returns 5 when the smallest width or the width exceeds 600 dp; once width is at most 600
      // dp the two other clauses always hold.
      if (configuration.smallestScreenWidthDp <= 600 && widthDp <= 600 && (widthDp <= 960 || heightDp <= 720) && (widthDp <= 720 || heightDp <= 960)) {
         // 411 x 891 dp passes and returns 3 because 411 >= 360; 320 x 568 returns 2; 490 x 800
         // fails the last clause and returns 4.
         if (widthDp < 500 && (widthDp <= 640 || heightDp <= 480) && (widthDp <= 480 || heightDp <= 640)) {
            return widthDp >= 360 ? 3 : 2;
         }

         return 4;
      } else {
         return 5;
      }
   }

   // Grade 0 asks for the bed itself; other grades check bit (grade - 1) of the bed's mask.
   public boolean hasGrade(BedInfo info, int grade) {
      // Grade 0 tests only membership, so a bed held with an empty mask still counts.
      if (grade == 0) {
         return ((LinkedHashSet)this.target).contains(info);
      }

      Iterator iterator = ((LinkedHashSet)this.target).iterator();

      // Reads the mask of the stored bed equal to info, not of info itself. Grade 3 tests bit 2,
      // so mask 0b101 gives true and 0b011 gives false.
      while(iterator.hasNext()) {
         BedInfo bed = (BedInfo)iterator.next();
         if (bed.equals(info)) {
            return (1 << grade - 1 & bed.getGradeIndexMask()) != 0;
         }
      }

      return false;
   }

   @Override
   public void onActivityResult(Object result) {
      Map grants = (Map)result;
      String[] permissions = (String[])grants.keySet().toArray(new String[0]);
      ArrayList values = new ArrayList(grants.values());
      int[] grantResults = new int[values.size()];

      for(int i = 0; i < values.size(); ++i) {
         // true maps to granted and false to denied.
         grantResults[i] = ((Boolean)values.get(i)).booleanValue() ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
      }

      FragmentManager manager = (FragmentManager)this.target;
      // Takes the oldest pending launch, pairing results with requests first in, first out; an
      // empty queue yields null and only a warning.
      FragmentManager.LaunchedFragmentInfo launched = manager.launchedFragments.pollFirst();
      if (launched == null) {
         Log.w("FragmentManager", "No permissions were requested for " + this);
      } else {
         FragmentStore store = manager.fragmentStore;
         String who = launched.who;
         if (store.findFragmentByWho(who) == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
         }
      }
   }

   /**
    * Matches on the alarm alone, whatever its handler level; only the first match is marked, moved
    * and announced, and false comes back with nothing posted when none matches.
    */
   public synchronized boolean markHandled(Alarm alarm) {
      Iterator iterator = ((LinkedList)this.target).iterator();

      boolean found;
      while(true) {
         if (iterator.hasNext()) {
            GradeAlarm cached = (GradeAlarm)iterator.next();
            if (!cached.getAlarm().equals(alarm)) {
               continue;
            }

            // move the handled alarm to the end of the list
            iterator.remove();
            // Removed through the iterator before the list's own add so the entry appears once;
            // the loop breaks right after, since the iterator is unusable once the list changes
            // directly.
            cached.setHaveHandle();
            ((LinkedList)this.target).add(cached);
            found = true;
            break;
         }

         found = false;
         break;
      }

      if (found) {
         // The Alarm, not its GradeAlarm wrapper, is the posted event, the same as in removeAlarm.
         EventBus.getDefault().post(alarm);
      }

      return found;
   }

   @Override
   public void apply(Typeface typeface) {
      CollapsingTextHelper helper = (CollapsingTextHelper)this.target;
      // The text layout is recalculated only when the helper reports that the collapsed typeface
      // changed.
      if (helper.setCollapsedTypefaceInternal(typeface)) {
         helper.recalculate(false);
      }
   }

   @Override
   public int getPaddingEnd() {
      return ((ExtendedFloatingActionButton)this.target).getCollapsedPadding();
   }

   @Override
   public ViewGroup.LayoutParams getLayoutParams() {
      ExtendedFloatingActionButton button = (ExtendedFloatingActionButton)this.target;
      // A square of the collapsed size on both sides, matching getWidth and getHeight.
      return new ViewGroup.LayoutParams(button.getCollapsedSize(), button.getCollapsedSize());
   }

   public boolean performAction(int virtualViewId, int action, Bundle arguments) {
      return false;
   }

   /**
    * Unlike markHandled, an entry matches only when both the alarm and its handler level agree, so
    * the same alarm at another level stays cached; only the first match is removed.
    */
   public synchronized boolean removeAlarm(Alarm alarm, int handlerLevel) {
      Iterator iterator = ((LinkedList)this.target).iterator();
      boolean found;
      while (true) {
         if (!iterator.hasNext()) {
            found = false;
            break;
         }
         GradeAlarm cached = (GradeAlarm)iterator.next();
         if (cached.getAlarm().equals(alarm) && cached.getAlarmHandlerLevel() == handlerLevel) {
            iterator.remove();
            found = true;
            break;
         }
      }
      if (found) {
         EventBus.getDefault().post(alarm);
      }
      return found;
   }

   public void applyBeds() {
      BedSettings settings = BedSettings.INSTANCE;
      // Only mode 2 prunes beds with an empty mask; in other modes beds added through grade 0 with
      // mask 0 are saved as well.
      if (settings.getMode() == 2) {
         // drop beds that have no grade selected
         Iterator iterator = ((LinkedHashSet)this.target).iterator();
         while (iterator.hasNext()) {
            if (((BedInfo)iterator.next()).getGradeIndexMask() == 0) {
               iterator.remove();
            }
         }
      }
      // Saves a LinkedList copy in the set's insertion order, then starts local or remote sync as
      // BedSettings.isRemote says.
      settings.setBeds(new LinkedList<>((LinkedHashSet)this.target));
      if (!settings.isRemote()) {
         LocalSync.INSTANCE.start();
      } else {
         RemoteSync.INSTANCE.start();
      }
   }

   public void sendResult(Object result) {
      boolean isList = result instanceof List;
      ArrayList items = null;
      MediaBrowserService.Result pending = (MediaBrowserService.Result)this.target;
      if (isList) {
         List parcels = (List)result;
         if (parcels != null) {
            items = new ArrayList<>();
            for (Parcel parcel : (List<Parcel>)parcels) {
               // Each parcel is rewound to position 0 before being read and recycled afterward, so
               // the caller must not use it again.
               parcel.setDataPosition(0);
               items.add(MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel));
               parcel.recycle();
            }
         }
         pending.sendResult(items);
      } else if (result instanceof Parcel) {
         Parcel parcel = (Parcel)result;
         parcel.setDataPosition(0);
         pending.sendResult(MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel));
         parcel.recycle();
      } else {
         // A null result is neither a List nor a Parcel and ends here.
         pending.sendResult(null);
      }
   }

   @Override
   public void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {
      ((AppDelegate)this.target).closeMenu(menu);
   }

   @Override
   public boolean onOpenSubMenu(MenuModel subMenu) {
      Window.Callback callback = ((AppDelegate)this.target).window.getCallback();
      if (callback != null) {
         callback.onMenuOpened(108, subMenu);
      }
      // Reports the submenu as handled even when the window has no callback.
      return true;
   }

   @Override
   public void call() {
      ((ListPresenter)this.target).refresh();
   }

   @Override
   public void onMenuModeChange(MenuModel menu) {
      // 10 holds a ToolbarActionHandler, 16 an ActionMenuView and 17 a Toolbar; other kinds ignore
      // the change.
      switch (this.kind) {
         case 10: {
            ToolbarActionHandler handler = (ToolbarActionHandler)this.target;
            boolean overflowShowing = handler.wrapper.toolbar.isOverflowMenuShowing();
            Window.Callback callback = handler.windowCallback;
            // With the overflow open the change is passed on as a panel close; otherwise the panel
            // is prepared first and opened only if preparation returns true.
            if (overflowShowing) {
               callback.onPanelClosed(108, menu);
            } else if (callback.onPreparePanel(0, null, menu)) {
               callback.onMenuOpened(108, menu);
            }
            return;
         }
         case 16: {
            MenuCallback callback = ((ActionMenuView)this.target).menuBuilderCallback;
            if (callback != null) {
               callback.onMenuModeChange(menu);
            }
            return;
         }
         case 17: {
            Toolbar toolbar = (Toolbar)this.target;
            OverflowPresenter presenter = toolbar.menuView.presenter;
            // Fragment menus are re-prepared only when there is no presenter or its overflow is
            // hidden; the change is forwarded to the toolbar's callback in both cases.
            if (presenter == null || !presenter.isOverflowShowing()) {
               // Each registered provider is cast to FragmentMenuProvider, so any other provider
               // type throws ClassCastException here.
               for (MenuContributor provider : toolbar.menuHostHelper.menuProviders) {
                  ((FragmentMenuProvider)provider).fragmentManager.dispatchPrepareOptionsMenu();
               }
            }
            MenuCallback callback = toolbar.menuBuilderCallback;
            if (callback != null) {
               callback.onMenuModeChange(menu);
            }
            return;
         }
         default:
            return;
      }
   }

   @Override
   public boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
      // Kind 10 never handles selection, and kinds without a case return false.
      switch (this.kind) {
         case 10:
            return false;
         case 16: {
            MenuItemClickHandler clickHandler = ((ActionMenuView)this.target).onMenuItemClickListener;
            boolean handled = false;
            if (clickHandler != null) {
               // The click handler's wrapped value is cast to the Toolbar that owns the menu.
               Toolbar toolbar = (Toolbar)((CallbackHolder)clickHandler).value;
               if (!toolbar.menuHostHelper.onMenuItemSelected()) {
                  ItemClickListener listener = toolbar.onMenuItemClickListener;
                  // Without a listener, or when the window callback declines the item, the result
                  // is false. If toolbar.menuHostHelper.onMenuItemSelected() returns true, this check is skipped and the result
                  // is true.
                  if (listener == null || !((ToolbarActionHandler)((CallbackHolder)listener).value).windowCallback.onMenuItemSelected(0, item)) {
                     return handled;
                  }
               }
               handled = true;
            }
            return handled;
         }
         case 17: {
            MenuCallback callback = ((Toolbar)this.target).menuBuilderCallback;
            // Forwards to the toolbar's callback; false when none is set.
            return callback != null && callback.onMenuItemSelected(menu, item);
         }
         default:
            return false;
      }
   }

   @Override
   public boolean perform(View view) {
      // Taken from the view passed in, while the change goes to the pager held by the provider
      // target; the target is one page before the current one.
      int previousItem = ((ViewPager2)view).getCurrentItem() - 1;
      ViewPager2 pager = ((ViewPager2.PageAwareAccessibilityProvider)this.target).viewPager;
      // The page changes only when pager.userInputEnabled is set, but the action reports handled either way.
      if (pager.userInputEnabled) {
         pager.setCurrentItem(previousItem);
      }
      return true;
   }

   @Override
   public int getWidth() {
      return ((ExtendedFloatingActionButton)this.target).getCollapsedSize();
   }

   @Override
   public void onItemChecked(int position, boolean checked) {
      DepartmentAdapter adapter = (DepartmentAdapter)this.target;
      // position must index into adapter.items, and the item's object must be a Department, which
      // is then passed to the adapter's listener with the checked state.
      Department department = (Department)((GroupDataItem)adapter.items.get(position)).getObj();
      adapter.listener.onDepartmentChecked(department, checked);
   }

   /**
    * Appends alarm unless the cache holds it at the same handler level. Entries for the same alarm
    * at other levels are removed as the scan goes on, so the new one replaces them, and a
    * redundancy alarm is refused at the first matching entry.
    */
   public synchronized boolean addGradeAlarm(GradeAlarm alarm) {
      Iterator iterator = ((LinkedList)this.target).iterator();
      boolean exists;
      while (true) {
         boolean hasNext = iterator.hasNext();
         // Reset on each pass so that reaching the end of the list means not found.
         exists = false;
         if (!hasNext) {
            break;
         }
         GradeAlarm cached = (GradeAlarm)iterator.next();
         if (!cached.getAlarm().equals(alarm.getAlarm())) {
            continue;
         }
         if (alarm.isRedundancyAlarm()) {
            return false;
         }
         // With a cached level 1 entry, adding level 2 removes it, appends the new one and returns
         // true; a second level 2 add then logs and returns false.
         if (alarm.getAlarmHandlerLevel() == cached.getAlarmHandlerLevel()) {
            Log.e("CurrentAlarmCache", "addGradeAlarm: alarm exist.");
            exists = true;
            break;
         }
         iterator.remove();
      }
      if (!exists) {
         ((LinkedList)this.target).add(alarm);
      }
      return !exists;
   }

   @Override
   public int getPaddingStart() {
      return ((ExtendedFloatingActionButton)this.target).getCollapsedPadding();
   }

   // Grade 0 adds or removes the whole bed; other grades set or clear bit (grade - 1) of the bed's mask.
   public void updateBed(BedInfo info, boolean selected, int grade) throws MultiBedOvertopMaxException {
      if (grade == 0) {
         if (selected) {
            // A selection is refused once 64 beds are held, even when info is already a member.
            if (((LinkedHashSet)this.target).size() >= 64) {
               throw new MultiBedOvertopMaxException();
            }
            ((LinkedHashSet)this.target).add(info);
         } else {
            ((LinkedHashSet)this.target).remove(info);
         }
      } else {
         // For grades the 64 limit applies to any selection before the membership check.
         if (((LinkedHashSet)this.target).size() >= 64 && selected) {
            throw new MultiBedOvertopMaxException();
         }
         // A bed not yet held is added first so its mask can be changed; deselecting on such a bed
         // removes it again if its mask ends at 0.
         if (!((LinkedHashSet)this.target).contains(info)) {
            ((LinkedHashSet)this.target).add(info);
         }
         Iterator iterator = ((LinkedHashSet)this.target).iterator();
         while (iterator.hasNext()) {
            BedInfo bed = (BedInfo)iterator.next();
            if (bed.equals(info)) {
               if (selected) {
                  // Selecting grade 2 on mask 0b001 gives 0b011.
                  bed.setGradeIndexMask(1 << grade - 1 | bed.getGradeIndexMask());
                  continue;
               }
               // Clearing the last grade bit drops the bed, as with grade 1 on mask 0b001.
               bed.setGradeIndexMask(~(1 << grade - 1) & bed.getGradeIndexMask());
               if (bed.getGradeIndexMask() == 0) {
                  iterator.remove();
               }
            }
         }
      }
   }

   // mode 0 corrects every byte; otherwise only bytes at index % 2 == mode - 1 are used.
   public void correctErrors(byte[] codewordBytes, int offset, int dataCount, int ecCount, int mode) throws ChecksumException {
      int total = dataCount + ecCount;
      int step;
      if (mode == 0) {
         step = 1;
      } else {
         step = 2;
      }
      // Modes 1 and 2 each take one of two interleaved halves, decoded with half the
      // error-correction count. 10 data and 6 ec bytes in mode 2 take the odd indexes 1 to 15 into
      // 8 codewords and decode with 3 ec codewords.
      int[] codewords = new int[total / step];
      for (int i = 0; i < total; i++) {
         if (mode == 0 || i % 2 == mode - 1) {
            // Masked with 0xff because Java bytes are signed and the decoder expects 0 to 255.
            codewords[i / step] = codewordBytes[i + offset] & 0xff;
         }
      }
      try {
         ((ReedSolomonDecoder)this.target).decode(codewords, ecCount / step);
      } catch (ReedSolomonException error) {
         // Any decoding failure surfaces as ZXing's shared checksum exception.
         throw ChecksumException.getChecksumInstance();
      }
      // Only data positions are written back; the corrected error-correction values stay in
      // codewords.
      for (int i = 0; i < dataCount; i++) {
         if (mode == 0 || i % 2 == mode - 1) {
            codewordBytes[i + offset] = (byte)codewords[i / step];
         }
      }
   }

   public synchronized List getAlarms() {
      // Works on a copy, so the returned list can be iterated without holding the lock. It is
      // ordered by AlarmOrder(this, 1) and then trimmed to 128 by limitAlarms, which drops entries
      // by its own ListComparator order.
      LinkedList alarms = new LinkedList<>((LinkedList)this.target);
      Collections.sort(alarms, new AlarmOrder(this, 1));
      return limitAlarms(alarms);
   }

   public void loadBeds() {
      // Replaces target with a fresh set, discarding any current selection, then fills it from
      // saved settings; on NullException the set stays empty, and duplicates collapse by BedInfo
      // equality.
      this.target = new LinkedHashSet<>();
      try {
         List beds = BedSettings.INSTANCE.getBeds();
         ((LinkedHashSet)this.target).addAll(beds);
      } catch (NullException ignored) {
      }
   }
}
