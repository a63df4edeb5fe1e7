/*
 * Transforms values by mode. Mode 0 maps every element of a list through MultiCaseFunction case 14
 * on the repository, then keeps only the results accepted by PredicateFilter(2). Any other mode
 * looks up a single string key in the repository.
 */
package com.oplus.melody.model.repository.earphone;

import app.action.MultiCaseFunction;

import app.control.PredicateFilter;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import mapping.ValueMapper;

public final class EarphoneListMapper implements ValueMapper {
    public final int mode;
    public final EarphoneRepository repository;

    public EarphoneListMapper(EarphoneRepository earphoneRepository, int i) {
        this.mode = i;
        this.repository = earphoneRepository;
    }

    @Override // mapping.ValueMapper
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 0:
                Collection collection = (List) obj;
                EarphoneRepository earphoneRepository = this.repository;
                // The result is a new list, and an empty input gives an empty list. Dropped
                // elements shrink it, so its indexes need not match the input's.
                return (List) collection.stream().map(new MultiCaseFunction(14, earphoneRepository)).filter(new PredicateFilter(2))
                        .collect(Collectors.toList());
            default:
                return this.repository.lookup((String) obj);
        }
    }
}
