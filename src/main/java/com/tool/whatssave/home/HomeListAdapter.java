/*
 * Adapter for the home RecyclerView. The full list and the shown list are kept apart, and every
 * filter rebuilds the shown list from the full one. Binding, clicks and the static helpers all
 * index into items, so positions always refer to the filtered list. selectedPosition marks the one
 * row whose action buttons are visible. Any change to it needs a rebind to show.
 */
package com.tool.whatssave.home;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pavlospt.roundedletterview.RoundedLetterView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talrenix.contact.R;
import com.talrenix.contactmanager.contacts.ToastUtils;
import com.talrenix.contactmanager.db.ContactModel;
import com.talrenix.contactmanager.intent.ColorPalette;
import com.talrenix.contactmanager.intent.LabelExtra;
import com.talrenix.contactmanager.model.Label;
import com.torletor.basetools.ui.activity.BaseActivity;
import com.torletor.basetools.util.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The home contact list. allContacts is the caller's list; items is what is shown, rebuilt from
 * allContacts by each filter (package, tab, search text or labels), so filters replace one another.
 * Rows of viewType 1 are ad rows. Tapping a row opens its actions; the previously opened row closes.
 */
public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.HomeItemHolder> {

    private static final String TAG = "HomeListAdapter";
    private final Context context;
    /**
     * The caller's own list, kept by reference, so changes the caller makes to it show up at the
     * next filter.
     */
    private ArrayList<ContactModel> allContacts;
    /**
     * The list the RecyclerView shows; always a new ArrayList, so filtering never changes
     * allContacts.
     */
    private ArrayList<ContactModel> items;
    /**
     * -1 means no row is open.
     */
    private int selectedPosition = -1;
    private int lastSelectedPosition = -1;

    public HomeListAdapter(Context context, ArrayList<ContactModel> contacts) {
        this.context = context;
        setItems(contacts);
    }

    public class HomeItemHolder extends RecyclerView.ViewHolder {
        final HomeListAdapter adapter = HomeListAdapter.this;
        RoundedLetterView letterView;
        TextView nameView;
        TextView numberView;
        View menuAnchor;
        View actionsLayout;
        RecyclerView labelRecycler;
        UnifiedNativeAdView nativeAdView;

        HomeItemHolder(View itemView) {
            super(itemView);
            letterView = itemView.findViewById(R.id.homeLetterView);
            nameView = itemView.findViewById(R.id.homeNameTv);
            numberView = itemView.findViewById(R.id.homeNumberTv);
            menuAnchor = itemView.findViewById(R.id.homeMenuAnchor);
            actionsLayout = itemView.findViewById(R.id.homeActions);
            labelRecycler = itemView.findViewById(R.id.homeLabelRv);
            nativeAdView = itemView.findViewById(R.id.homeNativeAdView);
        }

        public TextView getNumberView() {
            return numberView;
        }

        public View getMenuAnchor() {
            return menuAnchor;
        }
    }

    @NonNull
    @Override
    public HomeItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 1 inflates the ad layout, and every other value inflates the contact row.
        int layout = viewType == 1 ? R.layout.home_ad_item : R.layout.home_list_item;
        HomeItemHolder holder = new HomeItemHolder(LayoutInflater.from(context).inflate(layout, parent, false));
        // Ad rows get no layout manager or click listeners. Contact rows get theirs once per
        // holder here and not in onBindViewHolder, because holders are recycled. Each listener
        // receives the holder, not a fixed position.
        if (viewType != 1) {
            holder.labelRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            holder.itemView.setOnClickListener(new SelectPositionClickListener(holder));
            holder.letterView.setOnClickListener(new ViewDetailsRowClickListener(holder));
            holder.menuAnchor.setOnClickListener(new OverflowMenuClickListener(holder));
            holder.itemView.findViewById(R.id.homeCallBtn).setOnClickListener(new CallClickListener(holder));
            holder.itemView.findViewById(R.id.homeSmsBtn).setOnClickListener(new SmsClickListener(holder));
            holder.itemView.findViewById(R.id.homeWhatsAppBtn).setOnClickListener(new WhatsAppClickListener(holder));
            holder.itemView.findViewById(R.id.homeWaBusinessBtn).setOnClickListener(new WaBusinessClickListener(holder));
            holder.itemView.findViewById(R.id.homeDetailsBtn).setOnClickListener(new ViewDetailsClickListener(holder));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeItemHolder holder, int position) {
        // The item is read for ad rows too, so items must hold an entry at every ad position.
        ContactModel contact = items.get(position);
        if (getItemViewType(position) == 1) {
            loadNativeAd(holder);
            return;
        }
        holder.nameView.setText(contact.getName());
        holder.numberView.setText(contact.getNumber());
        // A missing or empty name shows "*"; otherwise up to two letters are shown, so "Alice"
        // gives "Al" and "J" gives "J".
        String name = TextUtils.isEmpty(contact.getName()) ? "*" : contact.getName();
        holder.letterView.setTitleText(name.substring(0, Math.min(2, name.length())));
        // The colour follows the row position, not the contact, so a contact can change colour
        // after filtering; with the index position % 12, position 14 uses entry 2.
        holder.letterView.setBackgroundColor(Color.parseColor(ColorPalette.colors[position % 12]));
        // Set on every bind so a recycled holder does not keep another row's open actions.
        holder.actionsLayout.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        ArrayList<Label> labels = contact.getLabels();
        if (labels != null && !labels.isEmpty()) {
            holder.labelRecycler.setVisibility(View.VISIBLE);
            // A new LabelAdapter is made on each bind for the contact's own label list.
            holder.labelRecycler.setAdapter(new LabelAdapter(context, labels));
        } else {
            holder.labelRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The model's own viewType decides between ad and contact row, and 1 marks an ad.
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Called on every bind of an ad row; the listener ignores a failed load, so the row stays
     * empty.
     */
    private void loadNativeAd(final HomeItemHolder holder) {
        // A new AdLoader and request are made each time, so scrolling an ad row back into view
        // loads another ad.
        AdLoader.Builder builder = new AdLoader.Builder(context, BaseActivity.nativeAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                TextView headline = holder.itemView.findViewById(R.id.homeAdHeadline);
                headline.setText(nativeAd.getHeadline());
                holder.nativeAdView.setHeadlineView(headline);
                holder.nativeAdView.setNativeAd(nativeAd);
                // The ad view is made visible only after an ad arrives.
                holder.nativeAdView.setVisibility(View.VISIBLE);
            }
        });
        builder.withAdListener(new AdLoadCallback());
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    public Context getContext() {
        return context;
    }

    public String getLogTag() {
        return TAG;
    }

    public ArrayList<ContactModel> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list as the full list and shows all of it.
     */
    public void setItems(ArrayList<ContactModel> contacts) {
        allContacts = contacts;
        // A copy, so later filters can replace items without touching the caller's list.
        items = new ArrayList<>(contacts);
        notifyDataSetChanged();
    }

    /**
     * Shows the contacts of one messaging app, for example "com.whatsapp".
     */
    public void applyFilter(String packageName) {
        items = new ArrayList<>();
        for (ContactModel contact : allContacts) {
            // Ad rows are dropped, and the package must match exactly apart from case;
            // "com.whatsapp" does not keep "com.whatsapp.w4b".
            if (contact.getViewType() != 1 && packageName.equalsIgnoreCase(contact.getPackageName())) {
                items.add(contact);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Tab 0 shows everything, 1 the new numbers not saved on the phone (no contact URI) and 3 the
     * phone's contacts.
     */
    public void filterByType(int type) {
        items = new ArrayList<>();
        for (ContactModel contact : allContacts) {
            // Type 0 keeps ad rows; other types drop them. Any type other than 0 and 1 takes the
            // branch that needs a non-empty avatar URI. A contact with an empty, non-null avatar
            // URI therefore appears in neither tab 1 nor tab 3.
            if (type == 0 || (contact.getViewType() != 1
                    && (type == 1 ? contact.getAvatarUri() == null : !TextUtils.isEmpty(contact.getAvatarUri())))) {
                items.add(contact);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A case-insensitive match on the name or the number; an empty search shows everything.
     */
    public void applySearch(String search) {
        if (TextUtils.isEmpty(search)) {
            // The empty case goes through tab 0, so the full list comes back with its ad rows.
            filterByType(0);
            return;
        }
        String key = search.toLowerCase(Locale.getDefault());
        items = new ArrayList<>();
        for (ContactModel contact : allContacts) {
            if (contact.getViewType() != 1 && (contact.getName() != null && contact.getName().toLowerCase(Locale.getDefault()).contains(key)
                    || contact.getNumber() != null && contact.getNumber().contains(key))) {
                items.add(contact);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Shows the contacts that carry at least one of the labels (matched by id); no labels shows
     * everything. The caller redraws.
     */
    public void setLabels(ArrayList<Label> labels) {
        if (labels.isEmpty()) {
            // Unlike the other filters this keeps ad rows.
            items = new ArrayList<>(allContacts);
            return;
        }
        items = new ArrayList<>();
        for (ContactModel contact : allContacts) {
            // Contacts without labels, and every ad row unless it carries labels, are left out.
            if (contact.getLabels() == null) {
                continue;
            }
            for (Label label : contact.getLabels()) {
                if (containsId(labels, label.getId())) {
                    items.add(contact);
                    // The break adds a contact only once, even when several of its labels match.
                    break;
                }
            }
        }
    }

    private static boolean containsId(ArrayList<Label> labels, int id) {
        for (Label label : labels) {
            if (label.getId() == id) {
                return true;
            }
        }
        return false;
    }

    public void openWhatsApp(int position) {
        // Uses the filtered list, so the position must come from the current items.
        openChat(items.get(position).getNumber(), false);
    }

    /**
     * Request 456 makes HomeActivity reload the list on return, so label changes made there show.
     */
    public void viewDetails(int position) {
        ((Activity) context).startActivityForResult(new Intent(context, ContactDetailsActivity.class)
                .putExtra(LabelExtra.CONTACT_DETAIL.name(), items.get(position)), 456);
    }

    private void openChat(String number, boolean business) {
        try {
            // A missing WhatsApp or WhatsApp Business app surfaces as ActivityNotFoundException
            // and becomes a toast.
            ToastUtils.openWhatsApp(context, number, "", business);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, business ? "WhatsApp Business not installed" : "WhatsApp not installed");
        }
    }

    /**
     * Without CALL_PHONE the permission is asked for and this tap starts no call.
     */
    private void callNumber(String number) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 101; the context must be an Activity for this cast to hold.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 101);
        } else {
            AppUtils.callNumber(context, false, number);
        }
    }

    private void sendMessage(String number) {
        try {
            // Uri.encode escapes characters such as "+" and spaces in the number before it goes
            // into the smsto URI.
            context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number))));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, "SMS App not found");
        }
    }

    /**
     * Tapping the open row closes it; tapping another row opens that one.
     */
    private void select(int position) {
        // With row 3 open, tapping 3 gives -1 and tapping 5 gives 5. Nothing is redrawn here.
        selectedPosition = selectedPosition == position ? -1 : position;
    }

    /**
     * These static methods are package-private so that classes in this package can reach the
     * adapter's private methods and fields.
     */
    static void call(HomeListAdapter adapter, String number) {
        adapter.callNumber(number);
    }

    static void sendSms(HomeListAdapter adapter, String number) {
        adapter.sendMessage(number);
    }

    static void openWaBusiness(HomeListAdapter adapter, int position) {
        adapter.openChat(adapter.items.get(position).getNumber(), true);
    }

    static void selectPosition(HomeListAdapter adapter, int position) {
        adapter.select(position);
    }

    static int getSelectedPosition(HomeListAdapter adapter) {
        return adapter.selectedPosition;
    }

    static int getLastSelectedPosition(HomeListAdapter adapter) {
        return adapter.lastSelectedPosition;
    }

    static void setLastSelectedPosition(HomeListAdapter adapter, int position) {
        adapter.lastSelectedPosition = position;
    }
}
