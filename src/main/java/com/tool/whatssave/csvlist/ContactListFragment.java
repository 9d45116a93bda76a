/*
 * Shows the stored contacts in a RecyclerView, loaded from the contact database off the main
 * thread and updated as contacts arrive on the app event bus. onCreateView builds the adapter over
 * the shared contacts list, wires the scroll listener, starts the load and subscribes to events;
 * onDestroyView stops the icon loop and disposes that subscription. Each load ends in
 * onContactsLoaded or onLoadError, which call updateViews to switch between the list and the empty
 * state and, for non-premium users, to insert filler rows. On success it then reports unlabelled
 * contacts to the host activity. Search and package filters are passed on to the adapter.
 */
package com.tool.whatssave.csvlist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.whatssave.home.HomeActivity;
import com.tool.whatssave.home.HomeListAdapter;
import com.talrenix.contact.R;
import com.talrenix.contactmanager.db.ContactManagerDatabase;
import com.talrenix.contactmanager.db.ContactModel;
import com.talrenix.contactmanager.model.AppPackage;
import com.talrenix.contactmanager.model.Label;

import app.premium.AppConfig;
import com.torletor.basetools.constants.PrefKey;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ContactListFragment extends Fragment {

    RecyclerView contactRecyclerView;

    public HomeListAdapter adapter;
    /**
     * Shared by all instances. A scroll step of more than 30 px down sets it and one beyond 5 px
     * up clears it; steps in between leave it as is, so small jitters do not flip the bars.
     */
    static boolean scrolledDown;
    Animation zoomAnimation;
    /**
     * Backing list, handed to the adapter at construction and again in updateViews; after a load
     * it mixes real contacts with viewType 1 filler rows.
     */
    ArrayList<ContactModel> contacts = new ArrayList<>();
    View emptyView;
    /**
     * Rebuilt on each successful load and handed to HomeActivity.
     */
    ArrayList<ContactModel> pendingContacts = new ArrayList<>();
    ImageView emptyImage;
    ProgressBar progressBar;
    private ContactManagerDatabase database;
    private AppPackage appPackage;
    /**
     * Main-thread handler used only for the empty-state icon loop, so removing all its callbacks
     * stops that loop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Disposable eventsSubscription;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = ContactManagerDatabase.getInstance(getContext());
        zoomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_animation);
    }

    /**
     * Null or empty queries are ignored, and so is any call made before onCreateView creates the
     * adapter.
     */
    private void filterAdapter(String query) {
        if (adapter != null && query != null && !query.isEmpty()) {
            adapter.applyFilter(query);
        }
    }

    /**
     * An empty or null result keeps the previous contacts rather than clearing them; updateViews
     * and the host update still run.
     */
    private void onContactsLoaded(List contactsFound) {
        if (contactsFound != null && contactsFound.size() != 0) {
            emptyView.setVisibility(View.GONE);
            contacts.clear();
            contacts.addAll(contactsFound);
        }
        updateViews();
        notifyHomeActivity(contacts);
    }

    /**
     * A failed query still refreshes the views, so the spinner hides and the empty state shows if
     * nothing was loaded earlier.
     */
    private void onLoadError(Throwable exp) {
        updateViews();
    }

    /**
     * Position and package go into the arguments bundle under PrefKey names, which the framework
     * keeps when the fragment is recreated.
     */
    public static ContactListFragment newInstance(int position, AppPackage appPackage) {
        Bundle args = new Bundle();
        ContactListFragment fragment = new ContactListFragment();
        args.putInt(PrefKey.POSITION.name(), position);
        args.putSerializable(PrefKey.APP_PACKAGE.name(), appPackage);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all, container, false);


        emptyView = view.findViewById(R.id.empty);
        emptyImage = view.findViewById(R.id.imageView5);
        progressBar = view.findViewById(R.id.home_progress);

        contactRecyclerView = view.findViewById(R.id.contactRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        contactRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new HomeListAdapter(getContext(), contacts);
        contactRecyclerView.setAdapter(adapter);

        contactRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // Read once, when the listener is created; the cast requires the host to be an
            // AppCompatActivity.
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                linearLayoutManager.findFirstVisibleItemPosition();
                if (dy > 30) {
                    scrolledDown = true;
                } else if (dy < -5) {
                    scrolledDown = false;
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll-state change, using the last direction onScrolled recorded:
                // a downward scroll hides the action bar, dial button and navigation view, and
                // anything else shows them.
                if (scrolledDown) {
                    actionBar.hide();
                    getActivity().findViewById(R.id.dialer_fab).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.navigationView).setVisibility(View.GONE);

                } else {
                    actionBar.show();
                    getActivity().findViewById(R.id.dialer_fab).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.navigationView).setVisibility(View.VISIBLE);
                }
            }

        });
        loadContacts();
        // Each ContactModel published on the bus is inserted at the top of the list on the UI
        // thread; other objects, and events that arrive after the activity detaches, are dropped.
        eventsSubscription = AppConfig.getEventBus().observeEvents().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) {
                if (object != null && object instanceof ContactModel && getActivity() != null) {
                    getActivity().runOnUiThread(new ContactInsertRunnable(ContactListFragment.this, object));
                }
            }
        }, new Consumer<Throwable>() {
            // Bus errors are swallowed here instead of being left without a handler.
            @Override
            public void accept(Throwable throwable) {

            }
        });

        return view;

    }

    /**
     * Stops the empty-list icon loop and the event subscription that onCreateView started.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        eventsSubscription.dispose();
    }

    private void updateViews() {
        // With no contacts the list hides and the icon loop starts; the spinner is hidden in both
        // branches.
        if (contacts.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            contactRecyclerView.setVisibility(View.GONE);
            startEmptyAnimation();
        } else {
            emptyView.setVisibility(View.GONE);
            contactRecyclerView.setVisibility(View.VISIBLE);
            if (contacts.size() > 0) {
                // Fillers from an earlier call are dropped first, so they are not inserted twice.
                for (int i = contacts.size() - 1; i >= 0; i--) {
                    if (contacts.get(i).getViewType() == 1) {
                        contacts.remove(i);
                    }
                }
                Log.d("TAG", "setContactLogAdapter: " + contacts.size() + " , " + contacts.size());
                // For non-premium users one filler goes at every index whose last digit is 3.
                // Example: 25 contacts give extraSize 2 and size 27, so fillers land at 3, 13 and
                // 23, which leaves 28 rows. Every filler is the same ContactModel instance.
                int extraSize = contacts.size() / 10;
                int size = contacts.size() + extraSize;
                ContactModel extraItem = new ContactModel();
                extraItem.setViewType(1);
                if (!AppConfig.isPremium()) {
                    for (int i = 0; i < size; i++) {
                        if (i % 10 == 3) {
                            contacts.add(i, extraItem);
                        }
                    }
                }
            }

            adapter.setItems(contacts);
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Cycles through the four icons every 1500 ms, wrapping to the first. Each run re-posts
     * itself; a new call replaces the running loop, and onDestroyView stops it.
     */
    private void startEmptyAnimation() {
        int[] icons = new int[]{R.drawable.call, R.drawable.ic_baseline_message_24, R.drawable.ic_whatsapp_share, R.drawable.wb};

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            int iconIndex = 0;

            @Override
            public void run() {
                emptyImage.startAnimation(zoomAnimation);
                emptyImage.setImageResource(icons[iconIndex++]);
                if (iconIndex > icons.length - 1) {
                    iconIndex = 0;
                }
                handler.postDelayed(this, 1500);
            }
        }, 1500);
    }

    /**
     * Pending means a contact (not an ad row) with no label and status 0. If the host is not a
     * HomeActivity, the exception is caught and the update is skipped.
     */
    private void notifyHomeActivity(ArrayList<ContactModel> allContacts) {
        // Cleared first so that repeated loads do not pile up. The list passed in already holds
        // the fillers from updateViews, which runs just before this call.
        pendingContacts.clear();
        for (int i = 0; i < allContacts.size(); i++) {
            if (allContacts.get(i).getViewType() != 1 && allContacts.get(i).getLabelId() == null && allContacts.get(i).getStatus() == 0) {
                pendingContacts.add(allContacts.get(i));
            }
        }

        try {
            ((HomeActivity) Objects.requireNonNull(getActivity())).setPendingContacts(pendingContacts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HomeListAdapter getAdapter() {
        return adapter;
    }

    public void setAppPackage(AppPackage appPackage) {
        this.appPackage = appPackage;
        // appPackage must be non-null. Its package name goes through filterAdapter, so an empty
        // name leaves the current filter in place.
        filterAdapter(this.appPackage.getPackageName());
    }

    /**
     * Unlike filterAdapter, an empty key is still passed to the adapter.
     */
    public void filterContacts(String searchKey) {
        if (adapter != null && searchKey != null)
            adapter.applySearch(searchKey);
    }

    public void updateLabels(ArrayList<Label> labels) {
        // The adapter is made in onCreateView, so this needs the view to exist.
        adapter.setLabels(labels);
    }

    /**
     * Results are delivered on the main thread to onContactsLoaded or onLoadError. If the database
     * instance is still null, it is fetched here.
     */
    public void loadContacts() {
        if (database == null) {
            database = ContactManagerDatabase.getInstance(getContext());
        }
        database.contactDao().getAllContacts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onContactsLoaded, this::onLoadError);
    }

}
