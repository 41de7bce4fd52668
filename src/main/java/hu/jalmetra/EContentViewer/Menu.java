/*
 * Builds a slide-in navigation menu from the menu items stored for one language and turns a tap on
 * an item into an activity launch. The constructor loads the expand and collapse animations and
 * then inflates the layout, which starts hidden. Callers place getMenuLayout() in their view tree
 * and call toggle() to show or hide it. Each item's params string selects the target: a content
 * page by id, an external URL, or a built-in screen such as a search page, settings or the user's
 * lists. The isOpen flag is the only state shared by open, close, toggle and the click handlers.
 */
package hu.jalmetra.EContentViewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import hu.jalmetra.EContentViewer.Activity.EventSearchPage;
import hu.jalmetra.EContentViewer.Activity.ItemListActivity;
import hu.jalmetra.EContentViewer.Activity.NationalValueSearchPage;
import hu.jalmetra.EContentViewer.Activity.SightSearchPage;
import hu.jalmetra.EContentViewer.Activity.TourSearchPage;
import hu.jalmetra.EContentViewer.Adapters.MenuItemAdapter;
import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.Bean.MenuItem;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.DAO.ProjectParamDAO;
import hu.jalmetra.EContentViewer.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class Menu {
	
	private static final String TAG = "Menu";
	
	/**
	 * Used for inflating, resource and DAO access, and for starting every target activity.
	 */
	private Context context;
	/**
	 * Selects which menu items are loaded and which first page home() opens; the search, settings
	 * and list launches use ApplicationContext.getAppLang() instead.
	 */
	private String lang;
	
	private View menuShadow;
	
	private RelativeLayout rlMenu;
	private LinearLayout menuContainer; 
	
	private Animation aExpand;
	private Animation aCollapse;
	
	/**
	 * Set as soon as open or close is called, not when its animation ends, so toggle() switches
	 * direction correctly even mid-animation.
	 */
	private boolean isOpen;
	
	public Menu(Context context, String lang) {
		super();
		this.context = context;
		this.lang = lang;
		
		// Animacio betoltese
		aCollapse = AnimationUtils.loadAnimation(context, R.anim.menu_anim_collapse);
		aExpand = AnimationUtils.loadAnimation(context, R.anim.menu_anim_expand);
		
		// Menu dizajn generalasa
		buildMenuLayout();
	}
	
	/**
	 * Returns null if buildMenuLayout could not obtain a LayoutInflater.
	 */
	public RelativeLayout getMenuLayout() {
		return rlMenu;
	}
	
	private void buildMenuLayout() {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mInflater == null) {
			// Returns early and leaves rlMenu, menuShadow and menuContainer null, so getMenuLayout
			// then returns null.
			return;
		}
		
		// Kontener betoltese
		rlMenu = (RelativeLayout) mInflater.inflate(R.layout.menu, null);
		menuShadow = rlMenu.findViewById(R.id.menu_shadow);
		menuContainer = rlMenu.findViewById(R.id.menu_container);
		rlMenu.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// Taps that reach the full-screen root close an open menu; while closed the root is GONE
		// and receives no taps.
		rlMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpen) {
					close();
				}
			}
		});
		
		// Starts hidden; open() makes it visible before animating.
		rlMenu.setVisibility(View.GONE);
		
		// ListView betoltese
		final ListView listView = rlMenu.findViewById(R.id.menu_list);
		// Items are read once here, so changes to the stored menu appear only in a newly built
		// Menu.
		List<MenuItem> menuItems = ProjectParamDAO.getInstance(context).getMenuItems(lang);
		
		MenuItemAdapter mAdapter = new MenuItemAdapter(context, R.layout.menu_item, menuItems);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuItem menuItem = (MenuItem)listView.getItemAtPosition(position);
				
				if (menuItem != null) {
					// Closes before parsing, so the menu also closes when the item's params turn
					// out to be malformed.
					close();
					try {
						// Aloldal
						if (menuItem.getParams().startsWith("PAGE")) {
							// Drops the four-letter prefix plus one separator character and the
							// final character; for params such as "PAGE(42)" this is substring(5,
							// 7), i.e. "42". A non-numeric value throws and is only logged below.
							int contentId = Integer.parseInt(menuItem.getParams().substring(5, menuItem.getParams().length() - 1));
							
							// Ids of zero or below are ignored without any message.
							if (contentId > 0) {
								Intent intent = new Intent(context, ApplicationContext.getContentViewActivityClass());
								intent.putExtra("ContentID", contentId);
								intent.putExtra("PageType", Enums.PageType.ptContent);
								intent.putExtra("qrcode_navigated", false);
								
								context.startActivity(intent);							
							}
						} 
						// URL
						else if (menuItem.getParams().startsWith("URL")) {
							// Same trimming with a three-letter prefix: "URL(abc)" gives
							// substring(4, 7), i.e. "abc".
							String url = menuItem.getParams().substring(4, menuItem.getParams().length() - 1);
							
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							context.startActivity(i);
						} 
						// Belso Oldal
						else if (menuItem.getParams().startsWith("NATIVE")) {
							// Removes the six-letter prefix plus separator and the last character;
							// the remainder is matched by its leading keyword below, and an
							// unmatched keyword opens nothing.
							String nativeParams = menuItem.getParams().substring(7, menuItem.getParams().length() - 1);
							
							if (nativeParams.startsWith("search_events")) {
								// Parameterek elvalasztasa
								Pair<Integer, ArrayList<Integer>> parameters = Toolkit.getNativeSearchParameters(nativeParams);
								
								// first is the list page id and second the category ids, the same
								// pair every search page receives.
								openEventsSearchPage(parameters.first, parameters.second);
							} else if (nativeParams.startsWith("search_sights")) {
								// Parameterek elvalasztasa
								Pair<Integer, ArrayList<Integer>> parameters = Toolkit.getNativeSearchParameters(nativeParams);
								
								openSightSearchPage(parameters.first, parameters.second);
							} else if (nativeParams.startsWith("search_tours")) {
								// Parameterek elvalasztasa
								Pair<Integer, ArrayList<Integer>> parameters = Toolkit.getNativeSearchParameters(nativeParams);
								
								openTourSearchPage(parameters.first, parameters.second);
							} else if (nativeParams.startsWith("search_national_values")) {
								// Parameterek elvalasztasa
								Pair<Integer, ArrayList<Integer>> parameters = Toolkit.getNativeSearchParameters(nativeParams);
								
								openNationalValueSearchPage(parameters.first, parameters.second);
							} else if (nativeParams.startsWith("settings")) {
								launchSettings();
							} else if (nativeParams.startsWith("lists")) {
								// For params such as "lists#7" the page id is the second
								// "#"-separated part, here 7; anything after a further "#" is
								// ignored.
								String[] paramArray = nativeParams.split("#");
								int pageId = -1;
								
								if (paramArray.length < 2) {
									// Thrown only to reach the catch below, which logs it; no page
									// opens.
									throw new IllegalArgumentException("Hibás paraméterezés listák oldalának megnyitásakor.");
								} else {
									pageId = Integer.parseInt(paramArray[1]);
								}
								
								openFavouritePage(pageId);
							} 
						}
					} catch (Exception e) {
						// Any parse failure or launch exception ends here and is only logged at
						// debug level, so a bad item does nothing beyond closing the menu.
						Log.d(TAG, "", e);
					}
				}
			}
		});
		
		listView.setAdapter(mAdapter);
		TypeFaceHandler.setFont(listView, TypeFaceHandler.getUbuntuLight(context));
	}
	
	private void open() {
		// Must become visible before the animation starts, otherwise the expand animation would
		// play on a GONE view and not be seen.
		rlMenu.setVisibility(View.VISIBLE);
		
		menuContainer.startAnimation(aExpand);
		// Fades the dim shadow to 27% opacity over 300 ms while the container expands.
		menuShadow.animate().alpha(0.27f).setDuration(300).start();
		
		isOpen = true;
	}
	
	private void close() {
		menuContainer.startAnimation(aCollapse);
		// The root is hidden only after the 300 ms fade ends, so the collapse animation stays
		// visible; hiding it at once would cut the animation off.
		menuShadow.animate().alpha(0).setDuration(300).withEndAction(new Runnable() {
			@Override
			public void run() {
				rlMenu.setVisibility(View.GONE);
			}
		}).start();
		
		isOpen = false;
	}
	
	public void toggle() {
		if (isOpen()) {
			close();
		} else {
			open();
		}
	}
	
	public boolean isOpen() {
		return isOpen;
	}
	
	/**
	 * Reopens the content activity on this language's first page; NEW_TASK with CLEAR_TASK
	 * replaces the existing task, so Back does not return to earlier screens.
	 */
	@SuppressWarnings("unused")
	private void home() {
		Intent intent = new Intent(context, ApplicationContext.getContentViewActivityClass());
        intent.putExtra("ContentID", ApplicationContext.getFirstPageId(lang));
        intent.putExtra("PageType", Enums.PageType.ptContent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); 
        intent.putExtra("qrcode_navigated", false);
        
        context.startActivity(intent);
	}
	
	/////////////////////////////////////////////////////////////////
	// Esemeny kereso oldal megnyitas
	/////////////////////////////////////////////////////////////////
	protected void openEventsSearchPage(int listPageId, ArrayList<Integer> categoryIds) {
		Intent intent = new Intent(context, EventSearchPage.class);
		
		// Each search page receives the same three extras: list page id, category ids and the
		// app-wide language.
		intent.putExtra("hu.jalmetra.econtentviewer.LIST_PAGE_ID", listPageId);
		intent.putIntegerArrayListExtra("hu.jalmetra.econtentviewer.CATEGORIES", categoryIds);
		intent.putExtra("hu.jalmetra.econtentviewer.LANG", ApplicationContext.getAppLang());
		
		context.startActivity(intent);
	}
	
	/////////////////////////////////////////////////////////////////
	// Latnivalo kereso oldal megnyitas
	/////////////////////////////////////////////////////////////////
	protected void openSightSearchPage(int listPageId, ArrayList<Integer> categoryIds) {
		Intent intent = new Intent(context, SightSearchPage.class);
		
		intent.putExtra("hu.jalmetra.econtentviewer.LIST_PAGE_ID", listPageId);
		intent.putIntegerArrayListExtra("hu.jalmetra.econtentviewer.CATEGORIES", categoryIds);
		intent.putExtra("hu.jalmetra.econtentviewer.LANG", ApplicationContext.getAppLang());
		
		context.startActivity(intent);
	}
	
	/////////////////////////////////////////////////////////////////
	// Elokeszitett tura kereso oldal megnyitas
	/////////////////////////////////////////////////////////////////
	protected void openTourSearchPage(int listPageId, ArrayList<Integer> categoryIds) {
		Intent intent = new Intent(context, TourSearchPage.class);
		
		intent.putExtra("hu.jalmetra.econtentviewer.LIST_PAGE_ID", listPageId);
		intent.putIntegerArrayListExtra("hu.jalmetra.econtentviewer.CATEGORIES", categoryIds);
		intent.putExtra("hu.jalmetra.econtentviewer.LANG", ApplicationContext.getAppLang());
		
		context.startActivity(intent);
	}
	
	/////////////////////////////////////////////////////////////////
	// Nemzeti ertek kereso oldal megnyitas
	/////////////////////////////////////////////////////////////////
	protected void openNationalValueSearchPage(int listPageId, ArrayList<Integer> categoryIds) {
		Intent intent = new Intent(context, NationalValueSearchPage.class);
		
		intent.putExtra("hu.jalmetra.econtentviewer.LIST_PAGE_ID", listPageId);
		intent.putIntegerArrayListExtra("hu.jalmetra.econtentviewer.CATEGORIES", categoryIds);
		intent.putExtra("hu.jalmetra.econtentviewer.LANG", ApplicationContext.getAppLang());
		
		context.startActivity(intent);
	}
	
	/////////////////////////////////////////////////////////////////
	// Beallitasok megnyitas
	/////////////////////////////////////////////////////////////////
	protected void launchSettings() {
		// Settings receive only the language extra; the activity class comes from
		// ApplicationContext.
		Intent intent = new Intent(context, ApplicationContext.getSettingsActivityClass());
		intent.putExtra("hu.jalmetra.econtentviewer.LANG", ApplicationContext.getAppLang());
		
		context.startActivity(intent);
	}
	
	private void openFavouritePage(int listPageId) {
		List<ItemList> lists = Prefs.getLists(context);
		
		// With no stored lists a one-button dialog explains this instead of opening the list
		// screen; OK dismisses it and the negative callback does nothing.
		if (lists == null || lists.isEmpty()) {
			BaseDialog dialog = new BaseDialog(context, null, context.getResources().getString(R.string.btn_ok), null) {
				@Override
				public void onSend() {
					dismiss();
				}
				
				@Override
				public void onNegativeButtonClicked() {
					
				}
			};
			dialog.setQuestion(context.getResources().getString(R.string.no_lists));
			dialog.show();
		} else {
			Intent intent = new Intent(context, ItemListActivity.class);
			// Unlike the search pages, the language goes under the key "lang".
			intent.putExtra("lang", ApplicationContext.getAppLang());
			intent.putExtra("hu.jalmetra.econtentviewer.LIST_PAGE_ID", listPageId);
			
			context.startActivity(intent);
		}
	}
}
