package com.evnetor.Cliiink.language.model;

import java.util.Objects;

/**
 * A language with its row position in the list. Epoxy compares wrappers to decide whether a row
 * must be bound again, so two wrappers are equal when their position and the language's id, name
 * and picto path are equal.
 */
public class LanguageWrapper {

    private final Language language;
    private final int position;

    public LanguageWrapper(Language language, int position) {
        this.language = language;
        this.position = position;
    }

    public Language getLanguage() {
        return language;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LanguageWrapper)) {
            return false;
        }
        LanguageWrapper that = (LanguageWrapper) o;
        return position == that.position
                && Objects.equals(language.getId(), that.language.getId())
                && Objects.equals(language.getOriginalName(), that.language.getOriginalName())
                && Objects.equals(picto(language), picto(that.language));
    }

    @Override
    public int hashCode() {
        return Objects.hash(position, language.getId(), language.getOriginalName(), picto(language));
    }

    private static String picto(Language language) {
        return language.getPicto() != null ? language.getPicto().getPath() : null;
    }
}
