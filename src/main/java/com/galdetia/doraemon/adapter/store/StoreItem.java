/*
 * Wraps a store response as an image-grid item, copying its name plus its first photo's URL and
 * thumbnail URL into BaseItem fields.
 */
package com.galdetia.doraemon.adapter.store;

import com.galdetia.doraemon.imagegrid.BaseItem;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;

public class StoreItem extends BaseItem {

	private InfoStoreResponse store;
	
	public StoreItem(InfoStoreResponse store) {
		setStore(store);
	}

	public StoreItem() {
	}

	public InfoStoreResponse getStore() {
		return store;
	}

	public void setStore(InfoStoreResponse store) {
		this.store = store;
		setName(store.getName());
		// The store must have at least one photo; get(0) on an empty list throws
		// IndexOutOfBoundsException.
		setImageUrl(this.store.getPhotos().get(0).getUrl());
		setThumbnailUrl(this.store.getPhotos().get(0).getThumbnailUrl());
	}
}
