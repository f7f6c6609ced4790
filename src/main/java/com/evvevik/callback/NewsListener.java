package com.evvevik.callback;

import com.evvevik.news.NewsSource;

import java.util.ArrayList;

/**
 * Told once the news sources of the logged-in user have been read.
 */
public interface NewsListener {

	public void onNewsReceived(ArrayList<NewsSource> newsSources);
}
