// Stand-in for Google Pay's com.google.android.gms.wallet.TransactionInfo (billing is not rebuilt):
// holds the price values of a payment request.
package com.google.android.gms.wallet;

public final class TransactionInfo {
    /**
     * These fields are only set, because this stub has no getters such as Google Pay's
     * getTotalPrice.
     */
    private String mTotalPrice;
    private String mCurrencyCode;
    private int mTotalPriceStatus;

    private TransactionInfo() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final TransactionInfo mInfo = new TransactionInfo();

        public Builder setTotalPrice(String totalPrice) {
            mInfo.mTotalPrice = totalPrice;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            mInfo.mCurrencyCode = currencyCode;
            return this;
        }

        public Builder setTotalPriceStatus(int totalPriceStatus) {
            mInfo.mTotalPriceStatus = totalPriceStatus;
            return this;
        }

        public TransactionInfo build() {
            return mInfo;
        }
    }
}
