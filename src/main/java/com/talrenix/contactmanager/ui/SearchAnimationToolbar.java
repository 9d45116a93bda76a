/*
 * Two toolbars stacked in this FrameLayout act as one action bar, and only one of them is visible
 * at a time: the coloured title toolbar or the white search bar holding the text field and a
 * "Select all" item. openSearch() and closeSearch() swap them and keep searchOpen in step, so
 * handleBackPressed() and isSearchOpen() can tell which one is showing. Typing, the keyboard's
 * search key and the menu item are all forwarded to the single SearchListener. Each callback is
 * skipped while no listener is set.
 */
package com.talrenix.contactmanager.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talrenix.contact.R;

/**
 * A screen's action bar that turns into a search field: openSearch() swaps the toolbar for the field, typing
 * reports each query, and the field's menu item toggles selecting everything found.
 */
public class SearchAnimationToolbar extends FrameLayout {
    public interface SearchListener {
        void onSearchSubmitted(String query);

        void onSearchOpened();

        void onSearchClosed();

        void toggleSearchFilter(MenuItem item);

        void onSearchQueryChanged(String query);
    }

    /**
     * The plain toolbar, handed to the activity as its action bar; visible while no search is
     * open.
     */
    private final Toolbar toolbar;
    /**
     * The search bar, hidden until openSearch(); its back arrow calls closeSearch().
     */
    private final Toolbar searchBar;
    private final EditText searchField;
    private SearchListener listener;
    /**
     * True between openSearch() and closeSearch(); read by handleBackPressed() to decide whether
     * back is consumed here.
     */
    private boolean searchOpen;

    public SearchAnimationToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int primary = ContextCompat.getColor(context, R.color.colorPrimary);
        toolbar = new Toolbar(context);
        toolbar.setBackgroundColor(primary);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        addView(toolbar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        searchBar = new Toolbar(context);
        searchBar.setBackgroundColor(Color.WHITE);
        searchBar.setVisibility(GONE);
        searchBar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        searchBar.setNavigationOnClickListener(v -> closeSearch());
        searchField = new EditText(context);
        searchField.setHint("Search");
        searchField.setSingleLine(true);
        // Shows a search key on the keyboard; the editor action listener below reports a submit
        // for any action id.
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBar.addView(searchField, new Toolbar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The tapped MenuItem itself is passed to toggleSearchFilter, so the listener gets the
        // item whose icon and state it may change.
        MenuItem selectAll = searchBar.getMenu().add("Select all").setIcon(R.drawable.ic_check_box_empty);
        selectAll.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        searchBar.setOnMenuItemClickListener(item -> {
            if (listener != null) {
                listener.toggleSearchFilter(item);
            }
            // Returning true marks the click handled for every item on the search bar.
            return true;
        });
        addView(searchBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    // Fires on every edit, including the clearing done by closeSearch(), so the
                    // listener gets an empty query there before onSearchClosed.
                    listener.onSearchQueryChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            if (listener != null) {
                listener.onSearchSubmitted(searchField.getText().toString());
            }
            // Consuming the action keeps the keyboard's default handling from running as well.
            return true;
        });
    }

    public void setSupportActionBar(AppCompatActivity activity) {
        // Only the title toolbar becomes the action bar, so menus the activity inflates land there
        // and not on the search bar.
        activity.setSupportActionBar(toolbar);
    }

    /**
     * Holds one listener; a new call replaces the old one, and null stops all callbacks.
     */
    public void setOnSearchQueryChangedListener(SearchListener listener) {
        this.listener = listener;
    }

    public void setSearchHintColor(int color) {
        searchField.setHintTextColor(color);
    }

    public void openSearch() {
        // There is no guard against a second call, so onSearchOpened is reported again if search
        // is already open.
        searchOpen = true;
        toolbar.setVisibility(GONE);
        searchBar.setVisibility(VISIBLE);
        searchField.requestFocus();
        if (listener != null) {
            listener.onSearchOpened();
        }
    }

    public void closeSearch() {
        searchOpen = false;
        // Clearing the text before hiding the bar makes the next openSearch() start empty.
        searchField.setText("");
        searchBar.setVisibility(GONE);
        toolbar.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onSearchClosed();
        }
    }

    /** Closes an open search and says so; false when there was none, so the screen handles back itself. */
    public boolean handleBackPressed() {
        if (!searchOpen) {
            return false;
        }
        closeSearch();
        return true;
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }
}
