/*
 * Hosts the main screen: a bottom navigation bar whose items come from GridConfig and swap screens
 * into R.id.container, plus an app bar menu with notification and message badges and an optional
 * chat shortcut. onCreate builds the menu, then selects a starting item, then routes the launching
 * intent, and onNewIntent routes later intents the same way. The intent actions notification and
 * chat_message open the notifications or conversations screen; the conversations screen receives a
 * thread id through pendingThreadId. Badge counts arrive through the listener callbacks and are
 * applied on the UI thread.
 */
package pt.fenbevio.grid.ui;

import static com.google.android.material.bottomnavigation.LabelVisibilityMode.LABEL_VISIBILITY_LABELED;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import appbar.AppBar;

import badge.Badge;
import badge.BadgeView;

import base.BaseActivity;
import base.DialogHelper;
import base.ToolbarHost;

import chat.ChatCountListener;

import conversations.ConversationsListFragment;

import app.notifications.NotificationFragment;
import app.notifications.UnreadCountListener;

import pt.fenbevio.grid.data.model.config.GridConfig;
import pt.fenbevio.matosinhosport.R;

import app.calendar.SchoolCalendarFragment;

import app.manager.ConfigManager;
import app.manager.NotificationsManager;

import app.ui.common.NavMenuBuilder;

import app.sport.MoreOptionsFragment;

import profile.ProfileFragment;

import classes.ClassesFragment;
import activities.ActivitiesFragment;
import accesslog.AccessLogFragment;

import logging.Logger;

import util.ArgumentUtils;
import util.StringUtils;
import util.ThumbUriHelper;

public class MainActivity extends BaseActivity implements ToolbarHost.Listener,
        ChatCountListener, UnreadCountListener {
    private BottomNavigationView bottomNavigation;

    /**
     * True during the five seconds after a first back press at the root; a second press in that
     * window goes on to the base back handling.
     */
    private boolean backPressedOnce = false;
    /**
     * Id of the last bottom item chosen, or -1 when none has been chosen; if findItem finds no
     * item with this id, setupBottomNavigation selects item 0 instead.
     */
    private int selectedItemId = -1;

    /**
     * Both badges are rebuilt in onPrepareOptionsMenu and stay null before that, so counts that
     * arrive earlier are dropped by the update methods.
     */
    private Badge messageBadge;
    private Badge notificationBadge;

    /**
     * Thread to open in the conversations list; handleIntent sets it and openConversations clears
     * it right after use, so a later toolbar tap opens the list without it.
     */
    private String pendingThreadId;

    private final BottomNavigationView.OnNavigationItemSelectedListener navItemListener = item -> onNavItemSelected(item);


    private void setupBottomNavigation(BottomNavigationView bottomNavigationView) {
        // The listener is set before setSelectedItemId below, so the initial selection also runs
        // onNavItemSelected and loads its screen.
        bottomNavigationView.setOnNavigationItemSelectedListener(navItemListener);
        bottomNavigationView.setLabelVisibilityMode(LABEL_VISIBILITY_LABELED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomNavigationView.setElevation(12);
        }

        // getItem(0) is only reached when the menu has visible items, so it is never called on an
        // empty menu.
        // A screen restored with a recreated activity stays: no item is selected again.
        if (bottomNavigationView.getMenu().hasVisibleItems() && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            int navItem = selectedItemId;
            // Example: on a fresh start selectedItemId is -1, findItem returns null, and the id of
            // item 0 is selected instead.
            MenuItem menu = bottomNavigationView.getMenu().findItem(selectedItemId);
            if (menu == null) {
                navItem = bottomNavigationView.getMenu().getItem(0).getItemId();
            }
            bottomNavigationView.setSelectedItemId(navItem);
        }
    }

    /**
     * Returns null when the action view lacks the container view; the update methods check for
     * that null.
     */
    private Badge createBadge(View container, int counter) {
        return container == null ? null : new BadgeView(this)
                .setCount(counter)
                .setOffset(-2, -2, true)
                .attachTo(container);

    }


    /**
     * Routes by intent action. A null action is treated as empty and, like any unknown action,
     * only logs an error, which is what happens for intents made by createIntent.
     */
    private void handleIntent(Intent intent) {
        Logger.tag("MainActivity").debug("handleIntent() called with: intent = [" + intent + "]");
        String action = intent.getAction() == null ? "" : intent.getAction();
        switch (action) {
            case "notification":
                openNotifications();
                break;
            case "chat_message":
                // thread_id wins and sender_user_id is the fallback. Example: with thread_id empty
                // and sender_user_id u7 the list opens for u7; with both empty nothing happens.
                String conversationId = ArgumentUtils.getString(intent, "thread_id", "");
                if (TextUtils.isEmpty(conversationId)) {
                	 conversationId = ArgumentUtils.getString(intent, "sender_user_id", "");
                }
                if (!TextUtils.isEmpty(conversationId)) {
                    this.pendingThreadId = conversationId;
                    // Replaces the stored intent so later getIntent calls no longer see the chat
                    // extras, then opens the list, which reads and clears pendingThreadId.
                    setIntent(new Intent());
                    openConversations();
                }
                break;
            default:
                Logger.tag("MainActivity").error("handleIntent() unknown type = [" + intent + "]");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.tag("MainActivity").debug("onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = setupToolbar();

        bottomNavigation = findViewById(R.id.navigation);
        // The menu must be filled before setupBottomNavigation, which selects a starting item only
        // when visible items exist.
        refreshMenu();
        setupBottomNavigation(bottomNavigation);

        // A recreated activity handled its intent before, and its screens come back restored.
        if (savedInstanceState == null) {
            // Runs after the starting item is selected, so the screen asked for by the intent is
            // requested last.
            handleIntent(getIntent());
        }
    }

    private Toolbar setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setAppBar(toolbar);
        }
        return toolbar;
    }

    /**
     * Records the id even for unknown items; returning false for those leaves the bar's selection
     * unchanged. Items 3 and 9 both open ClassesFragment, passing 1 or 2 and the training or
     * bookings label from the config.
     */
    private boolean onNavItemSelected(MenuItem item) {
        GridConfig config = ConfigManager.getInstance().getGridConfig();
        selectedItemId = item.getItemId();
        switch (item.getItemId()) {
            case 1:
                replaceFragment(DialogHelper.newInstanceWithTitleRes(ThumbUriHelper.buildUrl("dashboard"), R.string.app_name, true, true), R.id.container, "dashboard");
                return true;
            case 2:
                // Item 2 opens no screen of its own
                return true;
            case 3:
                replaceFragment(ClassesFragment.newInstance(1, config.getTraining().getLabel()), R.id.container, "TrainingFragment");
                return true;
            case 9:
                replaceFragment(ClassesFragment.newInstance(2, config.getBookings().getLabel()), R.id.container, "booking");
                return true;
            case 4:
                replaceFragment(ActivitiesFragment.newInstance(), R.id.container, "ActivitiesFragment");
                return true;
            case 5:
                replaceFragment(ProfileFragment.newInstance(), R.id.container, "ProfileSimpleFragment");
                return true;
            case 6:
                replaceFragment(SchoolCalendarFragment.newInstance(), R.id.container, "SchoolCalendarFragment");
                return true;
            case 7:
                replaceFragment(AccessLogFragment.newInstance(true), R.id.container, "AccessLogFragment");
                return true;
            case 8:
                replaceFragment(MoreOptionsFragment.newInstance(), R.id.container, "MoreOptionsFragment");
                return true;
            default:
                return false;
        }
    }

    private void resetBackPressed() {
        backPressedOnce = false;
    }

    /**
     * With a non-empty back stack the press pops as usual. At the root the first press only shows
     * a hint and arms the flag for 5000 ms; a second press inside that time runs the base back
     * handling.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
            backPressedOnce = false;
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            backPressedOnce = true;
            showMessage(findViewById(R.id.container), getText(R.string.back_again_to_exit));

            // Posted on the main looper, so the reset changes the flag on the same thread that
            // handles the presses.
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> resetBackPressed(), 5000);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.tag("MainActivity").debug("onNewIntent() called with: intent = [" + intent + "]");
        super.onNewIntent(intent);
        // Uses the new intent directly, since getIntent still returns the older one here.
        handleIntent(intent);
    }

    private void updateMessageBadge(int counter) {
        if (messageBadge != null) {
            // Negative counts are shown as 0.
            messageBadge.setCount(Math.max(counter, 0));
        }
    }

    private void updateNotificationBadge(int counter) {
        if (notificationBadge != null) {
            notificationBadge.setCount(Math.max(counter, 0));
        }
    }

    /**
     * Action views from a custom layout do not call onOptionsItemSelected by themselves, so both
     * click handlers forward there.
     */
    private void onNotificationsClicked(MenuItem item, View view) {
        onOptionsItemSelected(item);
    }

    private void onMessagesClicked(MenuItem item, View view) {
        onOptionsItemSelected(item);
    }

    @Override
    public void onBackRequested() {
        // Back requests from the toolbar host follow the same double-press rule as the back key.
        onBackPressed();
    }

    public static Intent createChatIntent(Context context, String threadId) {
        Intent intentMain = new Intent(context, MainActivity.class);
        intentMain.setAction("chat_message");
        intentMain.putExtra("thread_id", threadId);
        // NEW_TASK with CLEAR_TASK discards the existing task, so MainActivity starts fresh with
        // no saved state and onCreate routes this chat_message intent through handleIntent.
        intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intentMain;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    private void openConversations() {
        // pendingThreadId is null when no chat intent set it; it is cleared after the fragment is
        // made, so a thread id applies to one opening only.
        replaceFragment(ConversationsListFragment.newInstance(pendingThreadId), R.id.container, "ConversationsListFrag");
        pendingThreadId = null;
    }

    private void openNotifications() {
        pushFragment(NotificationFragment.newInstance(), R.id.container, "NotificationFragment", true);
    }

    private void openWhatsapp() {
        // Any failure is logged and shown as an error message instead of crashing. This includes
        // the case where no installed app matches the package set on the view intent.
        try {
            String phNumber = ConfigManager.getInstance().getGridConfig().getWhatsappNumber();
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            String url = "https://api.whatsapp.com/send?phone=" + phNumber;
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setData(Uri.parse(url));
            startActivity(sendIntent);
        } catch (Exception ex) {
            Logger.tag("MainActivity").exception(ex, "openWhatsapp error: ");
            showColoredMessage(findViewById(R.id.container), getString(R.string.whatsapp_error), R.color.error_Color);
        }
    }

    private void refreshMenu() {
        Menu menu = bottomNavigation.getMenu();
        // Clearing first lets the method run again without duplicating items; a missing config is
        // replaced by a default GridConfig so the builder always gets one.
        menu.clear();
        GridConfig config = ConfigManager.getInstance().getGridConfig();
        if (config == null) {
            config = new GridConfig();
        }

        NavMenuBuilder.buildMenu(menu, config);
        bottomNavigation.invalidate();
    }


    @Override
    protected void onPause() {
        // Mirrors the two calls in onResume, made with 2 instead of 1 and before the base pause.
        NotificationsManager.getInstance().updateBadgeListener(2, this);
        NotificationsManager.getInstance().updateCountListener(2, this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register for badge and counter updates
        NotificationsManager.getInstance().updateBadgeListener(1, this);
        NotificationsManager.getInstance().updateCountListener(1, this);
    }

    @Override
    public void hideNavigation() {
        // Hiding the bottom bar turns the up and home controls on, and showNavigation does the
        // reverse; the null check covers calls made before onCreate has found the view.
        if (bottomNavigation != null) {
            bottomNavigation.setVisibility(View.GONE);
            setActionBarVisible(true);
        }
    }

    @Override
    public void showNavigation() {
        if (bottomNavigation != null) {
            bottomNavigation.setVisibility(View.VISIBLE);
            setActionBarVisible(false);
        }
    }

    public void setActionBarVisible(boolean visible) {
        AppBar toolbar = getAppBar();
        if (toolbar != null) {
            toolbar.setUpShown(visible);
            toolbar.setHomeShown(visible);
        }
    }

    @Override
    public void setToolbarTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared before inflating, so repeated menu creation does not stack duplicate items.
        menu.clear();
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();

        // Home skips the double-press rule of onBackPressed and goes straight to the base back
        // handling.
        if (itemId == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        if (itemId == R.id.action_notifications) {
            openNotifications();
            return true;
        }
        if (itemId == R.id.action_msg) {
            openConversations();
            return true;
        }
        if (itemId == R.id.action_whatsapp) {
            openWhatsapp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Badge for notification counter
        MenuItem notificationsMenuItem = menu.findItem(R.id.action_notifications);
        // Runs each time the menu is prepared, replacing both badges with new ones made from the
        // current counts. It expects main_menu to give the notification and message items
        // FrameLayout action views, and the chat item an action view of its own.
        FrameLayout notificationView = (FrameLayout) notificationsMenuItem.getActionView();
        notificationBadge = createBadge(notificationView.findViewById(R.id.menu_notifications_container), NotificationsManager.getInstance().getUnreadCount());
        notificationView.setOnClickListener(view -> onNotificationsClicked(notificationsMenuItem, view));

        // Badge for message counter
        MenuItem msgMenuItem = menu.findItem(R.id.action_msg);
        FrameLayout msgView = (FrameLayout) msgMenuItem.getActionView();
        messageBadge = createBadge(msgView.findViewById(R.id.menu_msg_container), NotificationsManager.getInstance().getChatCount());
        msgView.setOnClickListener(view -> onMessagesClicked(msgMenuItem, view));

        // Show the whatsapp icon only when a number is configured
        MenuItem whatsappMenuItem = menu.findItem(R.id.action_whatsapp);
        GridConfig config = ConfigManager.getInstance().getGridConfig();
        boolean whatsapp = config != null && StringUtils.hasText(config.getWhatsappNumber());
        whatsappMenuItem.setVisible(whatsapp);
        // This action view needs its own listener for the same reason as the badge views.
        whatsappMenuItem.getActionView().setOnClickListener(view -> onOptionsItemSelected(whatsappMenuItem));

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onUnreadCountChanged(int count, boolean flag) {
        // Count callbacks may come from other threads, so the badge is changed on the UI thread.
        runOnUiThread(() -> updateNotificationBadge(count));
    }

    @Override
    public void onChatCountChanged(int counter) {
        runOnUiThread(() -> updateMessageBadge(counter));
    }
}
