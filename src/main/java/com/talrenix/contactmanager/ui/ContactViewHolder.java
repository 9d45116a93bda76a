/*
 * Holds the child views of one contact row so an adapter can set them without looking them up
 * again. The constructor finds each child of the inflated row by id and casts it to its widget
 * type. An id missing from the layout leaves that field null, because findViewById returns null. A
 * different widget type under an id makes the cast throw ClassCastException. Adapters such as
 * ContactRemovalAdapter fill the row through these public fields.
 */
package com.talrenix.contactmanager.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pavlospt.roundedletterview.RoundedLetterView;
import com.talrenix.contact.R;
import com.talrenix.contactmanager.db.ContactModel;

public class ContactViewHolder extends RecyclerView.ViewHolder {
   public RoundedLetterView letterView;
   public RecyclerView labelRecycler;
   public TextView nameText;
   public TextView subtitleText;
   public AppCompatCheckBox checkBox;
   public ImageView userImage;
   public CardView userImageCard;
   public ImageView tickImage;
   public ImageView moreImage;
   public FrameLayout selectCardView;

    /**
     * itemView is the inflated row; super keeps it as the holder's itemView for RecyclerView.
     */
    public ContactViewHolder(View itemView) {
        super(itemView);
        View letterView = itemView.findViewById(R.id.rounded_letter_view);
        this.letterView = (RoundedLetterView) letterView;
        View nameView = itemView.findViewById(R.id.name_text_view);
        this.nameText = (TextView) nameView;
        // This view is found and cast but kept only in a local, so the holder exposes no field for
        // it.
        View timeView = itemView.findViewById(R.id.timeReceiveTv);
        TextView timeReceiveView = (TextView) timeView;
        View subtitleView = itemView.findViewById(R.id.subtitletextView);
        this.subtitleText = (TextView) subtitleView;
        View checkBoxView = itemView.findViewById(R.id.checkBox);
        this.checkBox = (AppCompatCheckBox) checkBoxView;
        View userImage = itemView.findViewById(R.id.user_image_view);
        this.userImage = (ImageView) userImage;
        View userImageCard = itemView.findViewById(R.id.user_image_card_view);
        this.userImageCard = (CardView) userImageCard;
        View tickView = itemView.findViewById(R.id.tick_image_view);
        this.tickImage = (ImageView) tickView;
        View moreView = itemView.findViewById(R.id.more_image_view);
        this.moreImage = (ImageView) moreView;
        View selectCard = itemView.findViewById(R.id.select_card_view);
        this.selectCardView = (FrameLayout) selectCard;
        // Same as the time view: only a local holds the select image.
        View selectImage = itemView.findViewById(R.id.select_image_view);
        ImageView selectImageView = (ImageView) selectImage;
        // This id maps to a nested RecyclerView, so each row can carry its own inner list.
        View labelView = itemView.findViewById(R.id.labelRvContact);
        this.labelRecycler = (RecyclerView) labelView;
    }

   /**
    * Takes a contact but changes no view, so calling it leaves the row as it was.
    */
   public final void bindContact(ContactModel contactModel) {
   }
}
