/*
 * Holds sixteen paired filter slots for views to share and observe. hpfList and lpfList run in
 * parallel, so slot i is the high-pass at index i of one list and the low-pass at index i of the
 * other. Each slot is its own ObjectProperty, so replacing a Filter through a setter notifies
 * listeners bound to that slot. Bulk getters snapshot the current values into new lists, and bulk
 * setters write values back slot by slot.
 */
package com.dortatra.miumax.scopes;

import de.saxsys.mvvmfx.Scope;
import com.dortatra.miumax.enums.FilterOrder;
import com.dortatra.miumax.enums.FilterType;
import com.dortatra.miumax.model.vo.Filter;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.inject.Singleton;

@Singleton
public class FilterScope implements Scope {

    /**
     * Both lists are filled only in the constructor and never change length afterwards, so every
     * index passed to an accessor must stay below 16.
     */
    private final List<ObjectProperty<Filter>> hpfList = new ArrayList<>();
    private final List<ObjectProperty<Filter>> lpfList = new ArrayList<>();

    /**
     * Appends exactly once to each list, which keeps the two lists the same length. For example,
     * addFilter(500, 5000) adds a high-pass at 500 and a low-pass at 5000, both of order OCT_12.
     */
    private void addFilter(int low, int high){
        final Filter hpf = new Filter();
        hpf.setFrequency(low);
        hpf.setType(FilterType.ButterworthHP);
        hpf.setOrder(FilterOrder.OCT_12);
        hpfList.add(new SimpleObjectProperty<>(hpf));
        final Filter lpf = new Filter();
        lpf.setFrequency(high);
        lpf.setType(FilterType.ButterworthLP);
        lpf.setOrder(FilterOrder.OCT_12);
        lpfList.add(new SimpleObjectProperty<>(lpf));
    }

    public FilterScope() {
        addFilter(5000, 20000);
        addFilter(5000, 20000);
        addFilter(500,5000);
        addFilter(500,5000);
        addFilter(20,500);
        addFilter(20,500);
        addFilter(20,20000);
        addFilter(20,20000);
        addFilter(500,5000);
        addFilter(20,80);
        // The counter starts at 10 because ten slots already exist. Slots 10 to 15 span 20 to
        // 20000 with order OFF, which brings each list to 16 entries.
        for(int i=10;i<16;i++){
            final Filter hpf = new Filter();
            hpf.setFrequency(20);
            hpf.setType(FilterType.ButterworthHP);
            hpf.setOrder(FilterOrder.OFF);
            hpfList.add(new SimpleObjectProperty<>(hpf));
            final Filter lpf = new Filter();
            lpf.setFrequency(20000);
            lpf.setType(FilterType.ButterworthLP);
            lpf.setOrder(FilterOrder.OFF);
            lpfList.add(new SimpleObjectProperty<>(lpf));
        }
    }

    public List<Filter> getHpfFilters() {
        List<Filter> filters = new ArrayList<>();
        for(ObjectProperty<Filter> prop : hpfList)
            filters.add(prop.get());
        return filters;
    }
    public void setHpfFilters(List<Filter> filters) {
        // Copies by position. A shorter list leaves the remaining slots unchanged, and a list
        // longer than 16 throws IndexOutOfBoundsException after the first 16 slots are set.
        for(int i=0;i<filters.size();i++)
            hpfList.get(i).set(filters.get(i));
    }
    public ObjectProperty<Filter> hpfFilterProperty(int index) {
        return hpfList.get(index);
    }
    public void setHpfFilter(int index, Filter filter) {
        hpfList.get(index).set(filter);
    }
    public Filter getHpfFilter(int index) {
        return hpfList.get(index).get();
    }


    public List<Filter> getLpfFilters() {
        List<Filter> filters = new ArrayList<>();
        for(ObjectProperty<Filter> prop : lpfList)
            filters.add(prop.get());
        return filters;
    }
    public void setLpfFilters(List<Filter> filters) {
        for(int i=0;i<filters.size();i++)
            lpfList.get(i).set(filters.get(i));
    }
    public ObjectProperty<Filter> lpfFilterProperty(int index) {
        return lpfList.get(index);
    }
    public void setLpfFilter(int index, Filter filter) {
        lpfList.get(index).set(filter);
    }
    public Filter getLpfFilter(int index) {
        return lpfList.get(index).get();
    }
}
