// Stand-in for com.dexafree.materialList.card.Card: a tagged card whose provider holds its content and layout.
package com.dexafree.materialList.card;

import android.content.Context;

public class Card {
    private Object tag;
    private boolean dismissible;
    private CardProvider provider;

    public Object getTag() {
        return tag;
    }

    public CardProvider getProvider() {
        return provider;
    }

    public static class Builder {
        private final Context context;
        private final Card card = new Card();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTag(Object tag) {
            card.tag = tag;
            return this;
        }

        /**
         * The flag is stored but never read here, so cards can't be swiped away as dismissible
         * MaterialList cards can.
         */
        public Builder setDismissible() {
            card.dismissible = true;
            return this;
        }

        public <T extends CardProvider> T withProvider(T provider) {
            card.provider = provider;
            provider.setup(context, this);
            return provider;
        }

        public Card build() {
            return card;
        }
    }
}
