/*
 * Holds a 24-input by 16-output mixer matrix for shared use, with one property per input and one
 * per crossing point. Points are stored as one list per input, so points.get(i).get(j) is input i
 * feeding output j. The bulk getters copy the current values into new lists. The single-cell
 * property, getter and setter methods reach the same stored properties, so listeners see those
 * changes.
 */
package com.dortatra.miumax.scopes;

import de.saxsys.mvvmfx.Scope;
import com.dortatra.miumax.model.vo.MixerInput;
import com.dortatra.miumax.model.vo.MixerPoint;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.inject.Singleton;

@Singleton
public class MixerScope implements Scope {

    public static final String MODE = "mode";
    public static final String INPUT_ENABLE = "input.enable";
    public static final String INPUT_GAIN = "input.gain";
    public static final String INPUT_PHASE = "input.phase";
    public static final String OUTPUT_GAIN = "output.gain";
    public static final String NODE_ENABLE = "node.enable";
    public static final String NODE_GAIN = "node.gain";

    private final List<ObjectProperty<MixerInput>> inputs = new ArrayList<>();
    private final List<List<ObjectProperty<MixerPoint>>> points = new ArrayList<>();

    /**
     * Every input starts at gain 0.0 and not reversed. Every point starts at gain 0.0 and
     * disabled, and each point records its own input and output index.
     */
    public MixerScope() {
        for (int i = 0; i < 24; i++) {
            MixerInput vo = new MixerInput();
            vo.setIndex(i);
            vo.setGain(BigDecimal.valueOf(0.0));
            vo.setReversed(false);
            inputs.add(new SimpleObjectProperty<>(vo));

            List<ObjectProperty<MixerPoint>> list = new ArrayList<>();
            for (int j = 0; j < 16; j++) {
                MixerPoint pointVO = new  MixerPoint();
                pointVO.setInputIndex(i);
                pointVO.setOutputIndex(j);
                pointVO.setGain(BigDecimal.valueOf(0.0));
                pointVO.setEnabled(false);
                list.add(new SimpleObjectProperty<>(pointVO));
            }
            points.add(list);
        }
    }

    public List<MixerInput> getInputs() {
        List<MixerInput> list = new ArrayList<>();
        for (ObjectProperty<MixerInput> inputVO : inputs) {
            list.add(inputVO.get());
        }
        return list;
    }

    /**
     * Returns one row: the 16 points of one input, ordered by output index.
     */
    public List<MixerPoint> getInputPoints(int index) {
        List<MixerPoint> list = new ArrayList<>();
        for (ObjectProperty<MixerPoint> pointVO : points.get(index)) {
            list.add(pointVO.get());
        }
        return list;
    }

    /**
     * Returns one column: one point per input, so 24 entries ordered by input. For index 3 it
     * reads points.get(0).get(3) through points.get(23).get(3).
     */
    public List<MixerPoint> getOutputPoints(int index) {
        List<MixerPoint> list = new ArrayList<>();
        for (List<ObjectProperty<MixerPoint>> pointsVOS : points) {
            list.add(pointsVOS.get(index).get());
        }
        return list;
    }


    public ObjectProperty<MixerInput> inputProperty(int index) {
        return inputs.get(index);
    }

    public void setInput(int index, MixerInput vo) {
        inputs.get(index).set(vo);
    }

    public MixerInput getInput(int index) {
        return inputs.get(index).get();
    }


    /**
     * indexA is the input, from 0 to 23, and indexB is the output, from 0 to 15. An index outside
     * its range throws IndexOutOfBoundsException.
     */
    public ObjectProperty<MixerPoint> pointProperty(int indexA, int indexB) {
        return points.get(indexA).get(indexB);
    }

    public void setPoint(int indexA, int indexB, MixerPoint vo) {
        points.get(indexA).get(indexB).set(vo);
    }

    public MixerPoint getPoint(int indexA, int indexB) {
        return points.get(indexA).get(indexB).get();
    }

}
