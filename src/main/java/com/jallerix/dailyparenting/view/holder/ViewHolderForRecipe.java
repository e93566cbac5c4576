package com.jallerix.dailyparenting.view.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one recipe row, kept as the row's tag.
 */
public class ViewHolderForRecipe {
	public int recipeId;
	public TextView tvForTitle;
	public TextView tvForContent;
	public ImageView ivForRecipe;
}
