/*
 * Handles the category request's result: failures retry through the owner up to twice and then
 * finish, while success prepends three fixed entries, records the ids of keyword-matched
 * categories, saves the list and notifies the owner unless it was destroyed.
 */
package app.home;

import com.weldevel.vplayer.parent.parentmodel.CategoryModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CategoryCallback implements Callback<List<CategoryModel>> {
	public final CatalogController owner;

	public CategoryCallback(CatalogController owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(Call<List<CategoryModel>> call, Throwable t) {
		if (!owner.destroyed) {
			int attempt = owner.retryCount;
			// Values 0 and 1 trigger a reload, so at most two retries follow the first attempt
			// before loading is finished without categories.
			if (attempt < 2) {
				owner.retryCount = attempt + 1;
				CatalogController.loadCategories(owner);
			} else {
				owner.onCategoriesDone();
			}
		}
	}

	@Override
	public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {
		// A response with an error code counts as a failure; an absent body becomes an empty
		// list.
		if (!response.isSuccessful()) {
			onFailure(call, null);
			return;
		}
		// Resetting on success gives any later failure its full set of retries.
		this.owner.retryCount = 0;
		List<CategoryModel> list = response.body();
		if (list == null) {
			list = new ArrayList<>();
		}
		// Inserting at 0, 1 and 2 in that order keeps the three fixed entries first, ahead of the
		// server's categories.
		list.add(0, new CategoryModel("resume_id", this.owner.words.getRecently_viewed()));
		list.add(1, new CategoryModel("all_id", this.owner.words.getAll()));
		list.add(2, new CategoryModel("fav_id", this.owner.words.getFavorite()));
		for (CategoryModel category : list) {
			String categoryName = category.getName().toLowerCase();
			if (categoryName.contains("adult") || categoryName.contains("xxx") || categoryName.contains("porn")) {
				CategoryLoader.adultCategoryIds.add(category.getId());
			}
		}
		this.owner.preferenceHelper.saveCategories(list);
		if (!owner.destroyed) {
			owner.onCategoriesDone();
		}
	}
}
