/*
 * Holds OCR settings (allowed image sizes, a correctness flag, a diligence level, and focus and
 * scale modes) as nullable fields filled through setters on top of Timestamped. equals and
 * hashCode both start from the superclass result and then fold in every field in the same order. A
 * null allowedSizes set and an empty one count as the same, so the two compare equal and both hash
 * to 0, keeping equals and hashCode consistent.
 */
package nl.galtatia.mrtd.model;

import java.util.Set;

public class OCRConfiguration extends Timestamped<OCRConfiguration> {
    private static final long serialVersionUID = 1L;
    /**
     * Stored by reference in the setter, so later changes to the caller's set also change equality
     * and hashing of this object.
     */
    private Set<Dimension> allowedSizes;
    private Boolean defaultCorrectnessCriterionUsed;
    private Integer diligence;
    private String focusMode;
    private String scaleMode;

    public OCRConfiguration() {
        // Passes its own class to the Timestamped constructor.
        super(OCRConfiguration.class);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Superclass state must match before any field here is compared.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final OCRConfiguration other = (OCRConfiguration) obj;
        // When this set is null or empty, the other must also be null or empty; for example, null
        // against an empty set counts as equal.
        if (this.allowedSizes == null || this.allowedSizes.isEmpty()) {
            if (other.allowedSizes != null && !other.allowedSizes.isEmpty()) {
                return false;
            }
        } else if (other.allowedSizes == null || other.allowedSizes.isEmpty()) {
            // This side holds sizes while the other has none, so the two differ.
            if (this.allowedSizes != null && !this.allowedSizes.isEmpty()) {
                return false;
            }
        } else if (!this.allowedSizes.equals(other.allowedSizes)) {
            // Both sets are non-empty here and are compared with Set.equals, which ignores element
            // order.
            return false;
        }
        // The remaining fields use the usual null-safe comparison: both null, or equal by equals.
        if (this.defaultCorrectnessCriterionUsed == null) {
            if (other.defaultCorrectnessCriterionUsed != null) {
                return false;
            }
        } else if (!this.defaultCorrectnessCriterionUsed
                .equals(other.defaultCorrectnessCriterionUsed)) {
            return false;
        }
        if (this.diligence == null) {
            if (other.diligence != null) {
                return false;
            }
        } else if (!this.diligence.equals(other.diligence)) {
            return false;
        }
        if (this.focusMode == null) {
            if (other.focusMode != null) {
                return false;
            }
        } else if (!this.focusMode.equals(other.focusMode)) {
            return false;
        }
        if (this.scaleMode == null) {
            if (other.scaleMode != null) {
                return false;
            }
        } else if (!this.scaleMode.equals(other.scaleMode)) {
            return false;
        }
        return true;
    }

    public Set<Dimension> getAllowedSizes() {
        return allowedSizes;
    }

    public Boolean getDefaultCorrectnessCriterionUsed() {
        return defaultCorrectnessCriterionUsed;
    }

    public Integer getDiligence() {
        return this.diligence;
    }

    public String getFocusMode() {
        return this.focusMode;
    }

    public String getScaleMode() {
        return this.scaleMode;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Seeding with super.hashCode makes the superclass state part of the hash, matching the
        // super.equals check.
        int result = super.hashCode();
        // An empty set contributes 0 just like null, so two configurations that equals treats as
        // equal get the same hash.
        result = prime
                * result
                + (this.allowedSizes == null || this.allowedSizes.isEmpty() ? 0
                : this.allowedSizes.hashCode());
        result = prime
                * result
                + (this.defaultCorrectnessCriterionUsed == null ? 0
                : this.defaultCorrectnessCriterionUsed.hashCode());
        // Integer.hashCode is the value itself, so a diligence of 3 adds 3 after the multiply.
        result = prime * result
                + (this.diligence == null ? 0 : this.diligence.hashCode());
        result = prime * result
                + (this.focusMode == null ? 0 : this.focusMode.hashCode());
        result = prime * result
                + (this.scaleMode == null ? 0 : this.scaleMode.hashCode());
        return result;
    }

    public void setAllowedSizes(final Set<Dimension> allowedSizes) {
        this.allowedSizes = allowedSizes;
    }

    public void setDefaultCorrectnessCriterionUsed(
            final Boolean defaultCorrectnessCriterionUsed) {
        this.defaultCorrectnessCriterionUsed = defaultCorrectnessCriterionUsed;
    }

    public void setDiligence(final Integer diligence) {
        this.diligence = diligence;
    }

    public void setFocusMode(final String focusMode) {
        this.focusMode = focusMode;
    }

    public void setScaleMode(final String scaleMode) {
        this.scaleMode = scaleMode;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // The text lists only this class's fields, not the superclass state that equals also
        // compares.
        builder.append("OCRConfiguration [allowedSizes=");
        builder.append(this.allowedSizes);
        builder.append(", defaultCorrectnessCriterionUsed=");
        builder.append(this.defaultCorrectnessCriterionUsed);
        builder.append(", diligence=");
        builder.append(this.diligence);
        builder.append(", focusMode=");
        builder.append(this.focusMode);
        builder.append(", scaleMode=");
        builder.append(this.scaleMode);
        builder.append("]");
        return builder.toString();
    }
}
