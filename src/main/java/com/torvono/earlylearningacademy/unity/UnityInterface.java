package com.torvono.earlylearningacademy.unity;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieManager;

import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.analytics.Event;
import com.torvono.earlylearningacademy.controller.ABCSoundPlayer;
import com.torvono.earlylearningacademy.controller.APIController;
import com.torvono.earlylearningacademy.controller.APIRequest;
import com.torvono.earlylearningacademy.controller.MediaController;
import com.torvono.earlylearningacademy.controller.SessionController;
import com.torvono.earlylearningacademy.generic.CalleRelApplication;
import com.torvono.earlylearningacademy.generic.GenericActivity;
import com.torvono.earlylearningacademy.generic.GenericFailureDTO;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.login.LoginDTO;
import com.torvono.earlylearningacademy.login.SubscriptionInfoDTO;
import com.torvono.earlylearningacademy.login.UserDTO;
import com.torvono.earlylearningacademy.navigation.NavigationHelper;
import com.torvono.earlylearningacademy.navigation.UrlToAofl;
import com.torvono.earlylearningacademy.popups.PopupMessage;
import com.torvono.earlylearningacademy.utils.DisplayHelper;
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.utils.SharedPref;
import com.torvono.earlylearningacademy.utils.Utils;
import com.torvono.earlylearningacademy.web.WebFragment;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between the Unity player and the Android app. Every result or event meant for Unity goes
 * out through UnitySendMessage to the object named by UNITY_GATE, so that name and the method
 * names sent must match the Unity side.
 */
public class UnityInterface {

	public static String TAG = UnityInterface.class.getSimpleName();

	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage call made here. Renaming
	 * it on one side only silently drops all callbacks.
	 */
	public static final String UNITY_GATE = "Updater";

	/**
	 * Sound group tag, set only by resume(). Until resume() has run it is null, so every sound
	 * call below uses a null tag.
	 */
	private String mTag;
	private MediaController mMediaController;

	public UnityInterface(Object arg) {
		Logger.d(TAG, "UnityInterface() obj: " + arg);

		mMediaController = MediaController.getInstance();
	}

	/*****************************************************************************************
	 * Sound 
	 */

	public void addSound(final String uniqueId, final String url, final String type, final boolean autostart, final boolean looping) {
		StringBuilder sb = new StringBuilder();
		sb.append("addSound() arguments: ");
		sb.append("\n uniqueId: ");	sb.append(uniqueId);
		sb.append("\n url: "); sb.append(url);
		sb.append("\n type: "); sb.append(type);
		sb.append("\n autostart: "); sb.append(autostart);
		sb.append("\n looping: "); sb.append(looping);
		Logger.d(TAG + "@M", sb.toString());

		if (mMediaController != null) {
			// valueOf needs an exact enum constant after upper-casing, so "rollover" maps to
			// ROLLOVER. An unknown type throws IllegalArgumentException, and a null type throws
			// NullPointerException, before anything is registered.
			ABCSoundPlayer.SoundType _type = ABCSoundPlayer.SoundType.valueOf(type.toUpperCase());

			ABCSoundPlayer.OnABCPreparedListener onPrepared = new ABCSoundPlayer.OnABCPreparedListener() {
				@Override
				public void onPrepared(ABCSoundPlayer _mediaSound) {
					Logger.d(TAG + "@M", "Updater.NotifySoundReady() uniqueId: " + uniqueId);
					UnityPlayer.UnitySendMessage(UnityInterface.UNITY_GATE, "NotifySoundReady", uniqueId);

					// Autostart waits for prepare to finish, so playback never begins on an
					// unprepared player.
					if (autostart) {
						Logger.d(TAG + "@M", "autostart calls playSound() uniqueId: " + uniqueId);
						playSound(uniqueId);
					}
				}
			};

			// The sound is registered under mTag, so later play, pause and stop calls only find it
			// while mTag keeps the same value.
			ABCSoundPlayer abcsp = mMediaController.addSound(mTag, url, _type, onPrepared, uniqueId, null);

			// ROLLOVER sounds, and sounds the controller returns already in STATE_PREPARED, are reported
			// ready right away. In those cases Unity may get NotifySoundReady twice if onPrepared
			// also fires later.
			if (_type == ABCSoundPlayer.SoundType.ROLLOVER ||
					(abcsp != null && abcsp.getState() == ABCSoundPlayer.STATE_PREPARED) ) {
				// Sound is already ready, so notify Unity right away
				Logger.d(TAG + "@M", "Updater.NotifySoundReady() uniqueId: " + uniqueId);
				UnityPlayer.UnitySendMessage(UnityInterface.UNITY_GATE, "NotifySoundReady", uniqueId);
			}
		}
	}
	public void playSound(String uniqueId) {
		Logger.d(TAG + "@M", "playSound() uniqueId: " + uniqueId);

		if (mMediaController != null) {
			ABCSoundPlayer abcsp = mMediaController.getSound(mTag, uniqueId);

			if (abcsp != null) {
				abcsp.setIsUserPaused(false);

				// While the app is in the background the sound is only marked not user-paused and
				// is not resumed. Unity gets no completion message for that call.
				if (!CalleRelApplication.getInstance().isBackground()) {

					ABCSoundPlayer.OnABCCompleteListener onComplete = new ABCSoundPlayer.OnABCCompleteListener() {

						@Override
						public void onComplete(ABCSoundPlayer mediaSound) {
							Logger.d(TAG + "@M", "Updater.NotifySoundComplete() uniqueId: " + uniqueId);
							UnityPlayer.UnitySendMessage(UnityInterface.UNITY_GATE, "NotifySoundComplete", uniqueId);
						}
					};

					// Might have to wait if not yet prepared
					if (abcsp.getState() == ABCSoundPlayer.STATE_PREPARING) {

						abcsp.setABCOnPreparedListener(new ABCSoundPlayer.OnABCPreparedListener() {
							@Override
							public void onPrepared(ABCSoundPlayer mediaSound) {
								mMediaController.resume(mTag, uniqueId, onComplete);
							}
						});
					} else {
						mMediaController.resume(mTag, uniqueId, onComplete);
					}
				}
			}
		}
	}

	public void pauseSound(String uniqueId) {
		Logger.d(TAG + "@M", "pauseSound() uniqueId: " + uniqueId);

		if (mMediaController != null) {
			ABCSoundPlayer abcsp = mMediaController.getSound(mTag, uniqueId);
			if (abcsp != null && abcsp.isPlaying()) {
				abcsp.pause();
				// The user-paused flag is set only when the sound was actually playing. Pausing an
				// idle sound leaves the flag unchanged.
				abcsp.setIsUserPaused(true);
			}
		}
	}

	/**
	 * Stops the sound by detaching it from the media controller.
	 * @param uniqueId
	 */
	public void stopSound(String uniqueId) {
		Logger.d(TAG + "@M", "stopSound() uniqueId: " + uniqueId);

		if (mMediaController != null) {
			mMediaController.detachSound(mTag, uniqueId);
		}
	}

	/**
	 * Get total time of the sound in seconds.
	 */
	public float getDuration (String uniqueId) {
		Logger.d(TAG, "getDuration() uniqueId: " + uniqueId);

		float fDur = 0;

		if (mMediaController != null) {
			ABCSoundPlayer sound = mMediaController.getSound(mTag, uniqueId);
			if (sound != null && sound.getDurationInSec() != null) {
				// The duration arrives as a string of seconds, for example "12.5" becomes 12.5f. A
				// non-numeric string throws NumberFormatException to the caller. A missing sound
				// or a null value yields 0.
				fDur = Float.parseFloat(sound.getDurationInSec());
			}
		}

		Logger.d(TAG, "getDuration() uniqueId: " + uniqueId + ", duration: " + fDur);
		return fDur;
	}

	/**
	 * Get current position of the sound in seconds (from start).
	 * @return float seconds
	 */
	public float getPosition(String uniqueId) {
		Logger.d(TAG, "getPosition() uniqueId: " + uniqueId);

		float fPos = 0;

		if (mMediaController != null) {
			ABCSoundPlayer sound = mMediaController.getSound(mTag, uniqueId);
			if (sound != null && sound.getPosition() != null) {
				// Same string-to-float rule as getDuration. A missing sound reads as position 0.
				fPos = Float.parseFloat(sound.getPosition());
			}
		}

		Logger.d(TAG, "getPosition() uniqueId: " + uniqueId + ", position: " + fPos);
		return fPos;
	}

	/**
	 * Seek to a point in the sound in seconds.
	 * @param pos 
	 */
	public void setPosition(String uniqueId, final float pos) {
		Logger.d(TAG, "setPosition() uniqueId: " + uniqueId + ", position: " + pos);

		if (mMediaController != null) {
        	ABCSoundPlayer sound = mMediaController.getSound(mTag, uniqueId);
            if (sound != null) {
                // optional arguments may be null
                if (!Utils.isEmpty(uniqueId))
                    sound.setPosition(Float.toString(pos));
            }
		}
	}

	
    /*****************************************************************************************
     * Navigation
     */

	/**
	 * Tell android to navigate.
	 * Supports:
	 * - LoginGoTos keys
	 * - AofL urls
	 * - any other uri, handled by NavigationHelper
	 */
	public void navigate(final String url) {
		Logger.d(TAG, "navigate() url: " + url);

		final Activity activity = CalleRelApplication.getInstance().getCurrentActivity();
		if (activity != null) {
			
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					try {
						// An exact LoginGoTos constant name takes the go-to route. Any other
						// string, including a URL, throws IllegalArgumentException and falls
						// through to generic URI handling. A null url throws NullPointerException
						// here instead, which this catch does not handle.
						LoginDTO.LoginGoTos loginGoTos = LoginDTO.LoginGoTos.valueOf(url);
						// The casts assume the current activity is a GenericActivity, or a
						// GenericShellActivity for the popup. Any other activity throws
						// ClassCastException on the UI thread.
						NavigationHelper.handleGoToNavigation((GenericActivity)activity, loginGoTos.toString(), false);
					    Logger.d(TAG, "url: " + url + " is a login navigateTo key");
					} catch(IllegalArgumentException e) {

                        if (UrlToAofl.isAoflUri(url)) {
                            // Shown when the url follows the AoFL url syntax
                            PopupMessage popup = PopupMessage.newInstance("Unity", "Use urls for navigation", true);
                            // The popup is only informational. The URL is still handled on the
                            // next line whether or not the popup was shown.
                            popup.show(((GenericShellActivity)activity).getSupportFragmentManager(), null);
                        }
                        // handle a generic AoFL URL, or try to open externally
						NavigationHelper.handleUri(activity, url);

					}
				}
			});
		}
	}

    /**
     * Replaces the current content with a Unity fragment for the given scene name.
     */
    public void navigateScene(final String scene) {
        Logger.d(TAG, "navigateScene() scene: " + scene);

        final Activity activity = CalleRelApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            // Unlike the other navigation methods, this does not post to the UI thread, so it runs
            // on whatever thread Unity calls from.
            UnityFragment fragment = UnityFragment.newInstance(scene);
            ((GenericShellActivity)activity).replaceContentFragment(fragment);
        }
    }

    /**
     * Navigates back if the current fragment is a Unity fragment.
     */
    public void navigateBack() {
        Logger.d(TAG, "navigateBack()");

        final Activity activity = CalleRelApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            // The current fragment is read on the caller's thread, while navigateBack runs later
            // on the UI thread.
            Fragment fragment = ((GenericActivity)activity).getCurrentFragment();
            if (fragment instanceof UnityFragment) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((UnityFragment) fragment).navigateBack();
                    }
                });
            }
        }
    }

	/**
	 * Show a window in a Java dialog.
	 */
	public void showPopup(final String url) {
		Logger.d(TAG, "showPopup()");

		final Activity activity = CalleRelApplication.getInstance().getCurrentActivity();
		if (activity != null) {

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					WebFragment fragment = WebFragment.builder().initUrl(url).build();
					((GenericActivity) activity).showPopup(fragment, DisplayHelper.getInstance().getPopupWidth(), DisplayHelper.getInstance().getPopupHeight());
				}
			});
		}
	}

	/**************************************************************************************
     * MonoBehaviour Life Cycle
     */

	public void pause(String args) {
		Logger.d(TAG, "pause() args: " + args);
	}
	
	public void resume(String args) {
		Logger.d(TAG, "resume() args: " + args);

		// Get the "default" tag associated to the sounds we will be playing
		mTag = Utils.convertToHashtable(args).get("tag");
	}

	public void stop(String args) {
		Logger.d(TAG, "stop() args: " + args);

	}
	
    /*****************************************************************************************
     * API
     */

    /**
     * Makes an API request for the given endpoint key and sends the response back to Unity
     * under the given request id.
     */
    public void requestApiPayload(final String requestId, String endpoint, String params) {
        Logger.d(TAG, "requestApiPayload() requestId: " + requestId + ", endpointKey: " + endpoint + ", params: " + params);

        APIController.Listener listener = new APIController.Listener() {
            @Override
            public void onSuccess(String response) {
 				Logger.d(TAG, "requestApiPayload() onResponse uniqueId: " + requestId);
                sendApiResponse(requestId, response);
            }

            @Override
            public void onError(Exception error) {
                Logger.d(TAG, "requestApiPayload() onError uniqueId: " + requestId + ", error: " + error.toString());
                // On error Unity still gets a reply, with an empty message, so a pending request
                // can finish. onFailure replies the same way.
                sendApiResponse(requestId, "");
            }

            @Override
            public void onFailure(GenericFailureDTO dto) {
                Logger.d(TAG, "requestApiPayload() onFailure uniqueId: " + requestId + ", failureCode: " + dto.code);
                sendApiResponse(requestId, "");
            }
        };

		String apiEndpoint = APIController.getInstance().getEndpoint(endpoint);
        APIRequest request = new APIRequest(apiEndpoint, params, listener);
        APIController.getInstance().makeRequest(request);
    }

    private void sendApiResponse(String requestId, String response) {
        JSONObject jsonResponse = constructApiResponse(requestId, response);
        Logger.large(TAG, "Updater.ReceiveApiPayload() jsonResponse_", jsonResponse.toString());
        UnityPlayer.UnitySendMessage(UnityInterface.UNITY_GATE, "ReceiveApiPayload", jsonResponse.toString());
    }

    private JSONObject constructApiResponse(String requestId, String response) {
        JSONObject jsonResponse = new JSONObject();
        try {
        	jsonResponse.put("requestId", requestId);

            if (!Utils.isEmpty(response)) {
                // A non-empty response must be a JSON object. Otherwise the JSONException is
                // swallowed and the reply carries only requestId, with no "message" key.
                jsonResponse.put("message", new JSONObject(response));
            } else {
                jsonResponse.put("message", "");
            }
        } catch (JSONException e) {
            // Must exist regardless for Unity to handle gracefully
        }

        return jsonResponse;
    }

	/*****************************************************************************************
	 * Analytics
	 */

	/**
	 * Set the current pageArea
	 * @param args pageArea
	 */
	public void setPageArea(String args) {
		Logger.d(TAG, "setPageArea() pageArea: " + args);

		AnalyticsController.setPageArea(args);
	}

	/**
	 * Tracks a page view; pageDetail and pageArea are taken out of the passed values.
	 * @param args
	 */
	public void trackPageView(String args) {
		Logger.d(TAG, "trackPageView() argJson: " + args);

		Map<String, String> analyticsMap;
		try {
			JSONObject json = new JSONObject(args);
			analyticsMap = Utils.JsonToMapStr(json);
		} catch (JSONException e) {
			Logger.d(TAG, "Error in trackPageView() e: " + e.toString());
			return;
		}

		// Lets pull out pageDetail, and pageArea so as not to record them twice in data services.
		String pageDetailTag = null;
		String pageAreaTag = null;

		// Both keys are removed before tracking, so they are not sent again as context data.
		pageDetailTag = analyticsMap.remove("pageDetail");
		pageAreaTag = analyticsMap.remove("pageArea");

		// With no pageDetail, nothing is tracked and the page area is not updated either. When
		// pageArea is absent, null is passed on as the area.
		if (!Utils.isEmpty(pageDetailTag)) {
			AnalyticsController.setPageArea(pageAreaTag);
			AnalyticsController.trackEvent(Event.EventType.STATE, pageDetailTag, analyticsMap, "android unity");
		}
	}



    /**
     * Tracks a UI action with a single key/value pair as context data.
     * @param actionNameTag
     * @param actionKey
     * @param actionValue
     */
	public void trackPageAction(String actionNameTag, String actionKey, String actionValue) {
		Logger.d(TAG, "trackPageAction() actionName: " + actionNameTag + ", contextKey: " + actionKey + ", contextValue: " + actionValue);

        // Just pass the map in as context data for analytics
        Map<String, String> args = new HashMap<>();
        args.put(actionKey, actionValue);
 		AnalyticsController.trackEvent(Event.EventType.ACTION, actionNameTag, args, "android unity");
	}

    /**
     * Tracks an action; actionName is taken out of the passed values.
     * @param args
     */
	public void trackEvent(String args) {
		Logger.d(TAG, "trackEvent() argJson: " + args);

		Map<String, String> analyticsMap;
		try {
			JSONObject json = new JSONObject(args);
			analyticsMap = Utils.JsonToMapStr(json);
		} catch (JSONException e) {
			Logger.d(TAG, "Error in trackEvent() e: " + e.toString());
			return;
		}

		String actionName = null;

		// If actionName is absent, the event is tracked with a null name.
		actionName = analyticsMap.remove("actionName");

		AnalyticsController.trackEvent(Event.EventType.ACTION, actionName, analyticsMap, "android unity");
	}

	
	/*****************************************************************************************
	 * Utils
	 */
	
	/**
	 * Set an arbitrary cookie on the device.
	 */
	public void setCookie(String key, String value) {
		Logger.d(TAG, "setCookie() key: " + key + ", value: " + value);
		
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(Utils.getCookieUrl(), Utils.constructCookie(key, value).toString());
	}

	/**
	 * Returns a cookie with an arbitrary key.
	 */
	public String getCookie(String key) {
		String cookie = Utils.getCookie(key);
		
		Logger.d(TAG, "getCookie() key: " + key + ", value: " + cookie);
		return cookie;
	}

	/**
	 * Stores a value in the shared preferences.
	 *
	 * @param key - Key
	 * @param value - Value
	 * @param isSessionPreference true to store it in the session preferences, otherwise false.
	 */
	public void setPreference(String key, String value, boolean isSessionPreference) {
		Logger.d(TAG, "setPreference() key: " + key + ", value: " + value + ", isSessionPreference: " + isSessionPreference);

		// The application context is used so the preference store does not depend on which
		// activity is current.
		Context context = CalleRelApplication.getInstance().getApplicationContext();
		SharedPref sp;
		if (isSessionPreference) {
			// Session values live in a separate "SessionSharedPreferences" file, which
			// getPreference reads first.
			sp = new SharedPref(context, "SessionSharedPreferences");
		} else {
			sp = new SharedPref(context);
		}
		sp.setPref(key, value);
	}

	/**
	 * Returns a preference with an arbitrary key, looking in the session preferences first.
	 * Return empty string if does not exist.
	 */
	public String getPreference(String key) {
		Logger.d(TAG, "getPreference() key: " + key);

		Context context = CalleRelApplication.getInstance().getApplicationContext();
		SharedPref sp = new SharedPref(context, "SessionSharedPreferences");
		String pref = sp.getStringPref(key, "");

		// An empty session value counts as missing. A session preference stored as "" therefore
		// cannot hide a non-empty regular one.
		if (Utils.isEmpty(pref)) {
			sp = new SharedPref(context);
			pref = sp.getStringPref(key, "");
		}
		Logger.d(TAG, "getPreference() value: " + pref);
		return pref;
	}

	

	/**
	 * Returns the domain for the given key, or an empty string if the API is not set.
	 */
	public String getResource(String area, String key) {
		// The area argument is only logged, and the lookup uses key alone.
		String result = "";

		// if API has been set, use the domain
		if (APIController.getInstance().isAPIset()) {
			result = APIController.getInstance().getDomain(key);
		}

		Logger.d(TAG, "getResource() collection: " + area + ", key: " + key + ", resource: " + result);

		return result;
	}

    /**
     * @return the current user's id, or an empty string if there is no current user
     */
    public String getActiveUserId() {
        String uid = "";
        UserDTO userDTO = SessionController.getInstance().getCurrentUser();
        if (userDTO != null) {
            uid = userDTO.userId;
        }

        return uid;
    }


	/*****************************************************************************************
	 * UI
	 */

	public void toggleProgressIndicator(final boolean showProgress) {
		Logger.d(TAG, "toggleProgressIndicator() showProgress: " + showProgress);

		Activity activity = CalleRelApplication.getInstance().getCurrentActivity();
		// Only hiding waits for an activity. The worst case is 10 tries × 50 ms = 500 ms of
		// blocking on the calling thread. Showing with no current activity is skipped at once.
		if (activity == null && !showProgress) {
			// wait briefly for an activity to become current

            int retry = 0;
            do {
                Logger.d(TAG, "toggleProgressIndicator() wait/retry");
                SystemClock.sleep(50);
                activity = CalleRelApplication.getInstance().getCurrentActivity();
                retry++;
            } while (activity == null && retry < 10);
		}

		// instanceof also covers null, so if no activity appeared during the retries the call does
		// nothing.
		if (activity instanceof GenericActivity) {
			final Activity fActivity = activity;
			fActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (showProgress) {
						Logger.d(TAG, "showLoadingScreen");
						((GenericActivity)fActivity).showLoadingScreen();
					} else {
						Logger.d(TAG, "hideLoadingScreen");
						((GenericActivity)fActivity).hideLoadingScreen();
					}
				}
			});
		}
	}

    /**
     * @return boolean isSubscribed
     */
    public boolean isSubscribed() {
        Logger.d(TAG, "isSubscribed()");

        boolean result = false;
        SubscriptionInfoDTO infoDTO = SessionController.getInstance().getSubscriptionInfoDTO();
        if (infoDTO != null) {
            result = infoDTO.isSubscribed;
        }

        return result;
    }

	/**
	 * Prints the given data from the current activity.
	 * @param data
	 * @param isBitmap
	 */
	public void print(String data, boolean isBitmap) {
		Logger.d(TAG, "print() data: " + data + " isBitmap: " + isBitmap);

		Activity activity = CalleRelApplication.getInstance().getCurrentActivity();
		if (activity != null) {
			// This assumes the current activity is a FragmentActivity. Any other activity throws
			// ClassCastException.
			Utils.print((FragmentActivity)activity, data, isBitmap);
		}
	}

}
