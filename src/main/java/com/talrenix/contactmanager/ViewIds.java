package com.talrenix.contactmanager;

import com.talrenix.contact.R;

/** View and menu item ids of the contact screens. */
public abstract class ViewIds {
    public static final int actionOverflow = R.id.actionOverflow;
    public static final int actionSearch = R.id.actionSearch;
    public static final int actionSelectAll = R.id.actionSelectAll;
    public static final int actionSync = R.id.actionSync;
    public static final int action_export = R.id.action_export;
    public static final int applyButton = R.id.applyButton;
    public static final int cancelButton = R.id.cancelButton;
    public static final int checkBox = R.id.checkBox;
    public static final int clearButton = R.id.clearButton;
    public static final int colorIcon = R.id.colorIcon;
    public static final int contactType = R.id.contactType;
    public static final int csvList = R.id.csvList;
    public static final int csvLoadPb = R.id.csvLoadPb;
    public static final int doneButton = R.id.doneButton;
    public static final int emptyLabelsText = R.id.emptyLabelsText;
    public static final int exportVcf = R.id.exportVcf;
    public static final int importBtn = R.id.importBtn;
    public static final int importDetailsTv = R.id.importDetailsTv;
    public static final int labelCard = R.id.labelCard;
    public static final int labelList = R.id.labelList;
    public static final int labelName = R.id.labelName;
    public static final int labelNameTv = R.id.labelNameTv;
    public static final int labelRecycler = R.id.labelRecycler;
    public static final int labelRvContact = R.id.labelRvContact;
    public static final int loadingText = R.id.loadingText;
    public static final int more_image_view = R.id.more_image_view;
    public static final int name_text_view = R.id.name_text_view;
    public static final int progressBar = R.id.progressBar;
    public static final int recyclerView = R.id.recyclerView;
    public static final int rounded_letter_view = R.id.rounded_letter_view;
    public static final int searchToolbar = R.id.searchToolbar;
    public static final int select_card_view = R.id.select_card_view;
    public static final int select_image_view = R.id.select_image_view;
    public static final int selectionSwitch = R.id.selectionSwitch;
    public static final int subtitletextView = R.id.subtitletextView;
    public static final int tabLayout = R.id.tabLayout;
    public static final int tick_image_view = R.id.tick_image_view;
    public static final int timeReceiveTv = R.id.timeReceiveTv;
    public static final int titleText = R.id.titleText;
    public static final int totalTv = R.id.totalTv;
    public static final int user_image_card_view = R.id.user_image_card_view;
    public static final int user_image_view = R.id.user_image_view;
}
