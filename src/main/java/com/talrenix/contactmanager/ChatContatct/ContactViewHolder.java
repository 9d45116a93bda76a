/*
 * RecyclerView row holder for a contact item. Its constructor looks up every child view by id,
 * checks that each one exists and casts it to its expected widget type. It keeps the avatar, name,
 * subtitle, images, cards and label list in public fields for whoever fills the row. The remaining
 * lookups stay as locals, so they only confirm that those views exist. In night mode the
 * constructor also turns the name text white once.
 */
package com.talrenix.contactmanager.ChatContatct;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pavlospt.roundedletterview.RoundedLetterView;
import com.talrenix.contactmanager.R;
import com.talrenix.contactmanager.db.ContactModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Public fields are set once in the constructor and are meant to be written directly by the code
 * that binds data to the row.
 */
public class ContactViewHolder extends RecyclerView.ViewHolder {
    /**
     * Letter avatar view.
     */
    public RoundedLetterView roundedLetterView;
    public TextView nameTextView;
    public TextView subtitleTextView;
    /**
     * Contact photo view, kept apart from the letter avatar.
     */
    public ImageView userImageView;
    public ImageView shareImageView;
    /**
     * Card wrapping the user image.
     */
    public CardView userImageCardView;
    /**
     * Selection container, held as a FrameLayout.
     */
    public FrameLayout selectCardView;
    /**
     * Nested list for the contact's labels.
     */
    public RecyclerView labelRecyclerView;

    public ContactViewHolder(View itemView) {
        super(itemView);
        // This check follows super() because Java requires the superclass constructor call to come
        // first.
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        // Each lookup follows the same pattern: findViewById returns null if the layout lacks the
        // id, the Kotlin check then throws a NullPointerException naming the expression, and the
        // cast throws ClassCastException if the view has another type.
        View letterView = itemView.findViewById(R.id.rounded_letter_view);
        Intrinsics.checkNotNullExpressionValue(
                letterView,
                "itemView.findViewById(R.id.rounded_letter_view)"
        );
        this.roundedLetterView = (RoundedLetterView) letterView;

        View nameView = itemView.findViewById(R.id.name_text_view);
        Intrinsics.checkNotNullExpressionValue(
                nameView,
                "itemView.findViewById(R.id.name_text_view)"
        );
        this.nameTextView = (TextView) nameView;

        View timeView = itemView.findViewById(R.id.timeReceiveTv);
        Intrinsics.checkNotNullExpressionValue(
                timeView,
                "itemView.findViewById(R.id.timeReceiveTv)"
        );
        // Held only as a local, so this lookup does no more than validate that the time view
        // exists with the right type.
        TextView timeReceiveTextView = (TextView) timeView;

        View subtitleView = itemView.findViewById(R.id.subtitletextView);
        Intrinsics.checkNotNullExpressionValue(
                subtitleView,
                "itemView.findViewById(R.id.subtitletextView)"
        );
        this.subtitleTextView = (TextView) subtitleView;

        View checkBoxView = itemView.findViewById(R.id.checkBox);
        Intrinsics.checkNotNullExpressionValue(
                checkBoxView,
                "itemView.findViewById(R.id.checkBox)"
        );
        // The checkbox is likewise only validated, not kept.
        AppCompatCheckBox checkBox = (AppCompatCheckBox) checkBoxView;

        View userImage = itemView.findViewById(R.id.user_image_view);
        Intrinsics.checkNotNullExpressionValue(
                userImage,
                "itemView.findViewById(R.id.user_image_view)"
        );
        this.userImageView = (ImageView) userImage;

        View shareView = itemView.findViewById(R.id.shareImage);
        Intrinsics.checkNotNullExpressionValue(
                shareView,
                "itemView.findViewById(R.id.shareImage)"
        );
        this.shareImageView = (ImageView) shareView;

        View userImageCard = itemView.findViewById(R.id.user_image_card_view);
        Intrinsics.checkNotNullExpressionValue(
                userImageCard,
                "itemView.findViewById(R.id.user_image_card_view)"
        );
        this.userImageCardView = (CardView) userImageCard;

        View tickView = itemView.findViewById(R.id.tick_image_view);
        Intrinsics.checkNotNullExpressionValue(tickView, "itemView.findViewById(R.id.tick_image_view)");
        // The tick, more and select images are fetched and type-checked but not stored in fields.
        ImageView tickImageView = (ImageView) tickView;

        View moreView = itemView.findViewById(R.id.more_image_view);
        Intrinsics.checkNotNullExpressionValue(moreView, "itemView.findViewById(R.id.more_image_view)");
        ImageView moreImageView = (ImageView) moreView;

        View selectCard = itemView.findViewById(R.id.select_card_view);
        Intrinsics.checkNotNullExpressionValue(selectCard, "itemView.findViewById(R.id.select_card_view)");
        this.selectCardView = (FrameLayout) selectCard;

        View selectImage = itemView.findViewById(R.id.select_image_view);
        Intrinsics.checkNotNullExpressionValue(selectImage, "itemView.findViewById(R.id.select_image_view)");
        ImageView selectImageView = (ImageView) selectImage;

        View labelView = itemView.findViewById(R.id.labelRvContact);
        Intrinsics.checkNotNullExpressionValue(labelView, "itemView.findViewById(R.id.labelRvContact)");
        this.labelRecyclerView = (RecyclerView) labelView;

        View itemLayout = itemView.findViewById(R.id.contactItem);
        Intrinsics.checkNotNullExpressionValue(itemLayout, "itemView.findViewById(R.id.contactItem)");
        // The contact item layout must be a RelativeLayout, or the cast fails.
        RelativeLayout contactItem = (RelativeLayout) itemLayout;

        Context context = itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "itemView.context.resources");
        // uiMode packs several flags, so the night bits are isolated with UI_MODE_NIGHT_MASK
        // before being compared with UI_MODE_NIGHT_YES.
        int uiMode = resources.getConfiguration().uiMode;
        // Night mode: show the name in white
        if ((uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // The colour is chosen once per holder at construction. In day mode the layout's own
            // colour stays.
            this.nameTextView.setTextColor(Color.WHITE);
        }
    }

    public final void bind(ContactModel contact) {
    }
}
