/*
 * Holds one education option as an int key and a text value, both marked @NeedStore under
 * init_education, plus a select flag that carries no such mark.
 */
package com.obtelor.yaoji.domain;

import me.mivador.core.dao.annotation.NeedStore;
import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/*
    "edu_key"	="1";
    "edu_value"	="中学"
*/
@NeedStore(name = "init_education")
public class EducationItem extends DomainObject implements Json {
    @NeedStore
    private int edu_key;
    @NeedStore
    private String edu_value;

    private boolean select; //是否选中;

    /**
     * Copies edu_key into the inherited id field, so it must run after edu_key is set; called
     * before that, it copies 0. Example: setEdu_key(3) then initId() leaves id at 3.
     */
    public void initId() {
        this.id = edu_key;
    }

    public int getEdu_key() {
        return edu_key;
    }

    public void setEdu_key(int edu_key) {
        this.edu_key = edu_key;
    }

    public String getEdu_value() {
        return edu_value;
    }

    public void setEdu_value(String edu_value) {
        this.edu_value = edu_value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }


    /**
     * Compares edu_key and edu_value but not select, so a selected and an unselected copy of the
     * same option are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EducationItem)) return false;

        EducationItem that = (EducationItem) o;

        if (edu_key != that.edu_key) return false;
        if (edu_value != null ? !edu_value.equals(that.edu_value) : that.edu_value != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = edu_key;
        result = 31 * result + (edu_value != null ? edu_value.hashCode() : 0);
        return result;
    }
}
