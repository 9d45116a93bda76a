package app.base.core.data

import androidx.annotation.DrawableRes

/** One card of the premium screen's rating carousel: a user's review, shown as its image. */
data class RatingItem(
    val userName: String? = null,
    val review: String? = null,
    val date: String? = null,
    val rating: Int = 0,
    val likes: Int = 0,
    @DrawableRes val icon: Int
)
