package com.talrenix.contactmanager.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pavlospt.roundedletterview.RoundedLetterView;
import com.talrenix.contactmanager.ViewIds;
import com.talrenix.contactmanager.db.ContactModel;

/**
 * Holds the views of one contact row, looked up once per item view. Adapters change their
 * visibility and handlers on every bind.
 */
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
     * Each lookup is cast to a fixed widget type, so a layout whose id belongs to another type
     * throws here. An id missing from the layout leaves its field null.
     */
    public ContactViewHolder(View itemView) {
        super(itemView);
        View letterView = itemView.findViewById(ViewIds.rounded_letter_view);
        this.letterView = (RoundedLetterView) letterView;
        View nameView = itemView.findViewById(ViewIds.name_text_view);
        this.nameText = (TextView) nameView;
        View timeView = itemView.findViewById(ViewIds.timeReceiveTv);
        TextView timeReceiveView = (TextView) timeView;
        View subtitleView = itemView.findViewById(ViewIds.subtitletextView);
        this.subtitleText = (TextView) subtitleView;
        View checkBoxView = itemView.findViewById(ViewIds.checkBox);
        this.checkBox = (AppCompatCheckBox) checkBoxView;
        View userImage = itemView.findViewById(ViewIds.user_image_view);
        this.userImage = (ImageView) userImage;
        View userImageCard = itemView.findViewById(ViewIds.user_image_card_view);
        this.userImageCard = (CardView) userImageCard;
        View tickView = itemView.findViewById(ViewIds.tick_image_view);
        this.tickImage = (ImageView) tickView;
        View moreView = itemView.findViewById(ViewIds.more_image_view);
        this.moreImage = (ImageView) moreView;
        View selectCard = itemView.findViewById(ViewIds.select_card_view);
        this.selectCardView = (FrameLayout) selectCard;
        View selectImage = itemView.findViewById(ViewIds.select_image_view);
        ImageView selectImageView = (ImageView) selectImage;
        View labelView = itemView.findViewById(ViewIds.labelRvContact);
        this.labelRecycler = (RecyclerView) labelView;
    }

   public final void bindContact(ContactModel contactModel) {
   }
}
