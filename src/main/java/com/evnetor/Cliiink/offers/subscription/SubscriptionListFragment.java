/*
 * One tab of the subscription screen, either current or history, chosen by the enum stored in its
 * arguments. When the view is created, it builds the presenter and the Epoxy controller. It loads
 * page 1 the first time it is both resumed and the page ViewPager2 shows. It loads the next page
 * when the user scrolls down to the bottom while pages remain. Results update the max page and
 * redraw the list; a 401 logs the user out and opens login, and other errors clear the list.
 * Tapping a row opens the detail screen for result through the host activity.
 */
package com.evnetor.Cliiink.offers.subscription;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.api.client.http.HttpResponseException;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.login.LoginActivity;
import com.evnetor.Cliiink.offers.detail.DetailOfferActivity;
import com.evnetor.Cliiink.offers.listoffer.OfferSubscriptionCallback;
import com.evnetor.Cliiink.offers.model.OfferSubscription;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class SubscriptionListFragment extends Fragment {

    /**
     * Argument key under which getInstance stores the tab type.
     */
    public static final String SUBSCRIPTION_TYPE = "subscription type";

    /**
     * Set by setMenuVisibility, which ViewPager2's FragmentStateAdapter uses to mark the page on
     * screen.
     */
    private boolean isVisible = false;
    /**
     * Last page requested; 0 means this fragment has not loaded anything yet.
     */
    private int currentPage = 0;
    /**
     * Starts at 1 and is replaced by the paginator's max page after each successful load.
     */
    private int paginatorMaxPageCount = 1;

    private ListSubscriptionPresenter presenter;
    private ListSubscriptionController controller;
    private RecyclerView recyclerView;

    /**
     * The type is stored as a Parcelable, written and read back through the enum's ordinal.
     */
    public static Fragment getInstance(final SubscriptionTypeEnum subscriptionType) {
        Fragment fragment = new SubscriptionListFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(SUBSCRIPTION_TYPE, subscriptionType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_subscriptions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are assumed present, as set by getInstance.
        SubscriptionTypeEnum subscriptionType = getArguments().getParcelable(SUBSCRIPTION_TYPE);

        initPresenter(subscriptionType);
        initRecyclerView(view);
    }

    // region Load Data
    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);

        isVisible = isVisibleToUser;
        // The load waits until the fragment is resumed; onResume covers the other order. The
        // presenter created in onViewCreated then already exists.
        if(isResumed()) firstLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where the page became visible before the fragment resumed.
        firstLoad();
    }

    private void firstLoad() {
        // Both callbacks can fire for the same showing; the check on 0 makes the first load happen
        // once per fragment. The pre-increment sets currentPage to 1 before the request goes out.
        if(currentPage == 0 && isVisible) {
            presenter.getSubscriptions(++currentPage);
        }
    }
    // endregion

    // region Init
    private void initPresenter(final SubscriptionTypeEnum subscriptionType) {
        // The host must be ListSubscriptionActivity, since its SpiceManager is used; any other
        // host fails this cast.
        final ListSubscriptionActivity activity = (ListSubscriptionActivity) getActivity();
        final SpiceManager spiceManager = activity.getSpiceManager();
        final Global application = (Global) activity.getApplicationContext();

        presenter = new ListSubscriptionPresenter(getContext(), spiceManager, application, subscriptionType, new ListSubscriptionPresenter.ListSubscriptionPresenterCallback() {
            @Override
            public void onDisplaySuccess(ArrayList<OfferSubscription> offerSubscriptions, Integer paginatorMaxPage) {
                // The Integer is unboxed here, so the presenter must not pass null.
                paginatorMaxPageCount = paginatorMaxPage;
                // The presenter hands over its whole accumulated list, so the controller redraws
                // every page loaded so far.
                controller.setOfferSubscription(offerSubscriptions);
            }

            @Override
            public void onLaunchDetailOfferSuscription(int provider, OfferSubscription subscription, int position) {
                Intent intent = new Intent(getContext(), DetailOfferActivity.class);
                intent.putExtra("provider", Constants.provider_offerslist_history);
                intent.putExtra("offer", subscription.getOffer());
                intent.putExtra("offer_subscription", subscription);
                intent.putExtra("coupon", subscription.getCoupon());
                intent.putExtra("categoryName", subscription.getOffer().getCategory().getName());
                intent.putExtra("subscribed_at", subscription.getSubscribed_at());
                // The detail screen gets the offer, the subscription, its coupon, the category
                // name and the subscription date.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                final Activity activity = getActivity();
                if (activity != null) {
                    // Started from the activity, not the fragment, so the result reaches
                    // ListSubscriptionActivity.onActivityResult, which refreshes both tabs.
                    // Nothing starts if the fragment is already detached.
                    activity.startActivityForResult(intent, DetailOfferActivity.RESULT_COUPON_CONSUMPTION);
                }
            }

            @Override
            public void onError(SpiceException spiceException) {
                // The HTTP status is read from the cause of the Spice exception. After a logout
                // the list is left as is; any other error shows the empty state.
                if(!handle401Error(spiceException.getCause())) {
                    controller.clear();
                }
            }
        });
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        controller = new ListSubscriptionController(new OfferSubscriptionCallback() {
            @Override
            public void onOfferSubscriptionClicked(OfferSubscription offerSubscription, int position) {
                presenter.onSubscriptionClicked(offerSubscription, position);
            }
        });

        recyclerView.setAdapter(controller.getAdapter());
        // Pages after the first are requested from the scroll position.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Load the next page once the bottom of the list is reached
                boolean canScrollDown = recyclerView.canScrollVertically(130);
                // This runs only on a downward scroll that reaches the end with pages left. For
                // example, with max page 3 and currentPage 1, the next bottom hit asks for page 2;
                // at page 3 nothing more is requested.
                if(dy > 0 && !canScrollDown && currentPage < paginatorMaxPageCount) {
                    currentPage += 1;
                    reloadOffers(currentPage);
                }
            }
        });
    }

    /**
     * The page number is set before the request, so later scroll events compare against it.
     */
    private void reloadOffers(int page){
        currentPage = page;
        presenter.getSubscriptions(page);
    }
    // endregion

    /**
     * Detect if an error 401 occurred and, if so, log the user out.
     *
     * @param e Exception of the request
     */
    protected boolean handle401Error(Throwable e) {
        if (e instanceof HttpResponseException) {
            // Logout
            if (((HttpResponseException) e).getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {

                final Global global = (Global) getActivity().getApplicationContext();
                global.logoutUser();

                Intent intent = new Intent(getContext(), LoginActivity.class);
                // Login starts as the only activity of a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                // The host's task activities are finished before login is started.
                getActivity().finishAffinity();
                startActivity(intent);

                return true;
            }
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tab types: title is a string resource used for the tab label, and isConsumed is sent with
     * the history request (false for CURRENT, true for HISTORY).
     */
    public enum SubscriptionTypeEnum implements Parcelable {
        CURRENT(R.string.current_offer_title, false),
        HISTORY(R.string.history_offer_title, true);

        public final int title;
        public final Boolean isConsumed;

        SubscriptionTypeEnum(int title, Boolean isConsumed) {
            this.isConsumed = isConsumed;
            this.title = title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                // Only the ordinal is written, so createFromParcel depends on the constants
                // keeping this order.
                dest.writeInt(this.ordinal());
        }

        public static final Parcelable.Creator<SubscriptionTypeEnum> CREATOR = new Parcelable.Creator<SubscriptionTypeEnum>() {

            @Override
            public SubscriptionTypeEnum createFromParcel(Parcel source) {
                // An ordinal outside 0..1 would throw ArrayIndexOutOfBoundsException.
                return SubscriptionTypeEnum.values()[source.readInt()];
            }

            @Override
            public SubscriptionTypeEnum[] newArray(int size) {
                return new SubscriptionTypeEnum[size];
            }
        };
    }
}
