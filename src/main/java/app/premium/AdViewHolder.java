package app.premium;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talrenix.contact.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AdViewHolder extends RecyclerView.ViewHolder {
    ImageView iconView;
    CircleImageView avatarView;
    TextView callToActionView;
    TextView headlineView;
    TextView bodyView;
    View adContainer;
    UnifiedNativeAdView nativeAdView;

    public AdViewHolder(View view) {
        super(view);

        // Find views by their IDs and assign them to fields
        iconView = view.findViewById(R.id.adIcon);
        avatarView = view.findViewById(R.id.adAvatar);
        CardView adCardView = view.findViewById(R.id.adCard);
        callToActionView = view.findViewById(R.id.adCallToAction);
        headlineView = view.findViewById(R.id.adHeadline);
        bodyView = view.findViewById(R.id.adBody);
        adContainer = view.findViewById(R.id.adContainer);
        nativeAdView = view.findViewById(R.id.nativeAdView);
    }

    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set headline text and visibility
        if (nativeAd.getHeadline() == null) {
            adView.getHeadlineView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        // Set body text and visibility
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            Log.e("TAG", "adCondition: " + nativeAd.getBody());
        }

        // Set call to action text and visibility
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Set icon image and visibility
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
            Log.d("TAG", "adCondition: image false");
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            Log.d("TAG", "adCondition: image true");
        }

        // Set the native ad for the ad view
        adView.setNativeAd(nativeAd);
    }

    // Method to bind ad data to the views in the ad holder
    public void bindAd(UnifiedNativeAd nativeAd, String screen) {
        adContainer.setVisibility(View.VISIBLE);

        // Set icon view and visibility based on the screen name
        if (screen.equals("CSV_File_Fragment")) {
            nativeAdView.setIconView(iconView);
            iconView.setVisibility(View.VISIBLE);
        } else {
            nativeAdView.setIconView(avatarView);
            avatarView.setVisibility(View.VISIBLE);
        }

        // Set headline, body, and call to action views
        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setBodyView(bodyView);
        nativeAdView.setCallToActionView(callToActionView);

        // Populate the ad view with the native ad data
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        populateAdView(nativeAd, nativeAdView);
    }
}
