/*
 * Shows one recipe at a time from two parallel string arrays, picked through a navigation drawer
 * whose items map to positions 0 to 19. initData loads the label and detail arrays. setupViews
 * wires the toolbar, drawer toggle, ads and analytics, then selects the first menu item and opens
 * the drawer. Each drawer selection goes from onNavigationItemSelected to showRecipe, which
 * records the selection, sets the toolbar title and both text views, and scrolls back to the top.
 * selectedId is shared state that stops a reselection of the current item from redrawing it.
 */
package com.brivivel.aftarrecipes;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.brivivel.helper.AppExceptionHandling;
import com.brivivel.helper.GoogleAds;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class TextRecipesActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener
{

    /**
     * Filled in by TextRecipesActivity_ViewBinding from the layout ids given here; its unbind sets
     * them all back to null.
     */
    @BindView(R.id.toolbar)         Toolbar mToolBar;
    @BindView(R.id.nav_view)        NavigationView mNavigationView;
    @BindView(R.id.heading_txtv)    TextView mLabel_txtv;
    @BindView(R.id.content_txtv)    TextView mContent_txtv;
    @BindView(R.id.drawer_layout)   DrawerLayout mDrawer;
    @BindView(R.id.adView)          AdView mAdView;
    @BindView(R.id.recipes_sv)      ScrollView mRecipes_sv;

    /**
     * Current selection: the toolbar title, the label and detail text on screen, and the menu id
     * and array index they came from.
     */
    private String title        = "";
    private String recipeLabel  = null;
    private String recipeDetail = null;
    /**
     * Parallel arrays from resources: labels[i] and details[i] belong to the same recipe. Both
     * must hold at least 20 entries, because the menu options index up to 19.
     */
    private String[] labels;
    private String[] details;
    /**
     * Starts at 0, which no resource id equals, so the first selection made in setupViews is never
     * skipped.
     */
    private int selectedId      = 0;
    private int selectedIndex   = 0;

    @Override
    public void onBackPressed()
    {
        // Back closes an open drawer first; only a press with the drawer shut finishes the
        // activity.
        if (mDrawer.isDrawerOpen(mNavigationView))
            mDrawer.closeDrawer(Gravity.START);
        else
            finish();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_text_recipes;
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        context = this;
        // showRecipe reads these arrays, so they must be loaded before the first selection made in
        // setupViews.
        labels  = getResources().getStringArray(R.array.item_recipes_label);
        details = getResources().getStringArray(R.array.item_recipes_detail);
        exceptionHandler = new AppExceptionHandling(this, null, false);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Handle navigation view item clicks here.
        int itemId = item.getItemId();

        // Each branch maps option k to array index k-1, so nav_opt_3 shows labels[2] and
        // details[2] under text_recp_3. The itemId != selectedId test makes a tap on the recipe
        // already shown fall through every branch, so it only closes the drawer; unknown ids do
        // the same.
        if (itemId == R.id.nav_opt_1 && itemId != selectedId)
        {
            showRecipe(itemId, 0, getString(R.string.text_recp_1));
        }
        else if (itemId == R.id.nav_opt_2 && itemId != selectedId)
        {
            showRecipe(itemId, 1, getString(R.string.text_recp_2));
        }
        else if (itemId == R.id.nav_opt_3 && itemId != selectedId)
        {
            showRecipe(itemId, 2, getString(R.string.text_recp_3));
        }
        else if (itemId == R.id.nav_opt_4 && itemId != selectedId)
        {
            showRecipe(itemId, 3, getString(R.string.text_recp_4));
        }
        else if (itemId == R.id.nav_opt_5 && itemId != selectedId)
        {
            showRecipe(itemId, 4, getString(R.string.text_recp_5));
        }
        else if (itemId == R.id.nav_opt_6 && itemId != selectedId)
        {
            showRecipe(itemId, 5, getString(R.string.text_recp_6));
        }
        else if (itemId == R.id.nav_opt_7 && itemId != selectedId)
        {
            showRecipe(itemId, 6, getString(R.string.text_recp_7));
        }
        else if (itemId == R.id.nav_opt_8 && itemId != selectedId)
        {
            showRecipe(itemId, 7, getString(R.string.text_recp_8));
        }
        else if (itemId == R.id.nav_opt_9 && itemId != selectedId)
        {
            showRecipe(itemId, 8, getString(R.string.text_recp_9));
        }
        else if (itemId == R.id.nav_opt_10 && itemId != selectedId)
        {
            showRecipe(itemId, 9, getString(R.string.text_recp_10));
        }
        else if (itemId == R.id.nav_opt_11 && itemId != selectedId)
        {
            showRecipe(itemId, 10, getString(R.string.text_recp_11));
        }
        else if (itemId == R.id.nav_opt_12 && itemId != selectedId)
        {
            showRecipe(itemId, 11, getString(R.string.text_recp_12));
        }
        else if (itemId == R.id.nav_opt_13 && itemId != selectedId)
        {
            showRecipe(itemId, 12, getString(R.string.text_recp_13));
        }
        else if (itemId == R.id.nav_opt_14 && itemId != selectedId)
        {
            showRecipe(itemId, 13, getString(R.string.text_recp_14));
        }
        else if (itemId == R.id.nav_opt_15 && itemId != selectedId)
        {
            showRecipe(itemId, 14, getString(R.string.text_recp_15));
        }
        else if (itemId == R.id.nav_opt_16 && itemId != selectedId)
        {
            showRecipe(itemId, 15, getString(R.string.text_recp_16));
        }
        else if (itemId == R.id.nav_opt_17 && itemId != selectedId)
        {
            showRecipe(itemId, 16, getString(R.string.text_recp_17));
        }
        else if (itemId == R.id.nav_opt_18 && itemId != selectedId)
        {
            showRecipe(itemId, 17, getString(R.string.text_recp_18));
        }
        else if (itemId == R.id.nav_opt_19 && itemId != selectedId)
        {
            showRecipe(itemId, 18, getString(R.string.text_recp_19));
        }
        else if (itemId == R.id.nav_opt_20 && itemId != selectedId)
        {
            showRecipe(itemId, 19, getString(R.string.text_recp_20));
        }

        // Runs for every selection, including ignored ones; returning true marks the tapped item
        // as the selected one in the drawer.
        mDrawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Updates the selection state first and then the toolbar and both text views; index must be
     * valid for both labels and details.
     */
    private void showRecipe(int id, int index, String title)
    {
        selectedId      = id;
        selectedIndex   = index;
        this.title      = title;

        mToolBar.setTitle(this.title);
        recipeLabel     = labels[selectedIndex];
        recipeDetail    = details[selectedIndex];
        mLabel_txtv.setText(recipeLabel);
        mContent_txtv.setText(recipeDetail);

        // Posted rather than run inline, so the scroll happens on a later pass of the UI thread
        // after the new text is set. The reader then starts at the top of the new recipe instead
        // of keeping the old scroll offset.
        mRecipes_sv.post(new Runnable() {
            public void run() {
                mRecipes_sv.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        if(mToolBar != null)
        {
            // The toolbar becomes the action bar, and its default title is cleared so only the
            // recipe title set by showRecipe appears.
            setSupportActionBar(mToolBar);
            //noinspection ConstantConditions
            getSupportActionBar().setTitle(null);
        }

        googleAds = new GoogleAds(this, mAdView);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Text Recipes Screen");

        Global application = (Global) getApplication();
        application.analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        // The toggle links the toolbar's navigation button to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawer, mToolBar
                , R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawer.addDrawerListener(toggle);
        toggle.syncState();

        mNavigationView.setNavigationItemSelectedListener(this);
        // setChecked does not fire the listener, so the handler is called directly to show the
        // first recipe. The drawer is opened afterwards because that handler closes it.
        mNavigationView.getMenu().getItem(0).setChecked(true);
        onNavigationItemSelected(mNavigationView.getMenu().getItem(0));
        mDrawer.openDrawer(mNavigationView);
    }

}
