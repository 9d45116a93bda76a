package app.base.core.model;

import com.talrenix.contact.R;

/** The images of the premium screen's rating carousel. */
public final class RatingResources {
    private static final Integer[] icons = {R.drawable.rating_first, R.drawable.rating_second, R.drawable.rating_third};

    private RatingResources() {
    }

    public static Integer[] getIcons() {
        return icons;
    }
}
