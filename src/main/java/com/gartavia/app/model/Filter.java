/*
 * Decides whether a device qualifies from its installed package names. Filter holds one
 * ClientBinary with two name lists: packages that must be present and packages that must be
 * absent. Each list has a twin list of ADAString wrappers for ADA persistence. The getters and
 * setters keep each pair in step, so names loaded from storage reach passFilters.
 */
package com.gartavia.app.model;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

import java.util.ArrayList;
import java.util.List;

@Table
public class Filter extends Entity {

    @TableField(datatype = 10)
    private ClientBinary clientBinary = new ClientBinary();

    public ClientBinary getClientBinary() {
        return clientBinary;
    }

    public void setClientBinary(ClientBinary clientBinary) {
        this.clientBinary = clientBinary;
    }

    /**
     * Starts true and ANDs in every check, so it passes only when all required names are in
     * packages and no excluded name is; with both lists empty it passes. Example: required [a],
     * excluded [b], packages [a, c] gives true, while packages [a, b] gives false.
     */
    private boolean filterPackages(List<String> packages) {
        boolean result = true;

        for (String installed : clientBinary.installedAndroidPackages) {
            result &= packages.contains(installed);
        }

        for (String noInstalled : clientBinary.noInstalledAndroidPackages) {
            result &= !packages.contains(noInstalled);
        }

        return result;
    }

    public boolean passFilters(List<String> installedPackages) {
        return filterPackages(installedPackages);
    }

    @Table
    public static class ClientBinary extends Entity {

        /**
         * These plain string lists are what filterPackages reads; they carry no TableField, so
         * only the ADA lists below are persisted.
         */
        private ArrayList<String> installedAndroidPackages = new ArrayList<>();
        private ArrayList<String> noInstalledAndroidPackages = new ArrayList<>();

        @TableField(datatype = 10, name = "installedAndroidPackages")
        private List<ADAString> ADAinstalledAndroidPackages = new ArrayList<>();

        @TableField(datatype = 10, name = "noInstalledAndroidPackages")
        private List<ADAString> ADAnoInstalledAndroidPackages = new ArrayList<>();

        public List<ADAString> getADAinstalledAndroidPackages() {
            // Builds wrappers from the strings only when strings exist and the wrapper list is
            // still empty; a non-empty wrapper list is returned unchanged even if the strings
            // differ.
            if (installedAndroidPackages != null && !installedAndroidPackages.isEmpty() && ADAinstalledAndroidPackages.isEmpty()) {
                ADAinstalledAndroidPackages = new ArrayList<>();
                for (String requiredAndroidPackage : installedAndroidPackages) {
                    ADAinstalledAndroidPackages.add(new ADAString(requiredAndroidPackage));
                }
            }
            return ADAinstalledAndroidPackages;
        }

        public void setADAinstalledAndroidPackages(List<ADAString> ADAinstalledAndroidPackages) {
            this.ADAinstalledAndroidPackages = ADAinstalledAndroidPackages;
            // Rebuilds the string list from the wrappers so that filterPackages sees the loaded
            // names.
            this.installedAndroidPackages = new ArrayList<>();
            for (ADAString requiredAndroidPackage : ADAinstalledAndroidPackages) {
                this.installedAndroidPackages.add(requiredAndroidPackage.getContent());
            }
        }

        public List<ADAString> getADAnoInstalledAndroidPackages() {
            if (noInstalledAndroidPackages != null && !noInstalledAndroidPackages.isEmpty() && ADAnoInstalledAndroidPackages.isEmpty()) {
                ADAnoInstalledAndroidPackages = new ArrayList<>();
                for (String noRequiredAndroidPackage : noInstalledAndroidPackages) {
                    ADAnoInstalledAndroidPackages.add(new ADAString(noRequiredAndroidPackage));
                }
            }
            return ADAnoInstalledAndroidPackages;
        }

        public void setADAnoInstalledAndroidPackages(List<ADAString> ADAnoInstalledAndroidPackages) {
            this.ADAnoInstalledAndroidPackages = ADAnoInstalledAndroidPackages;
            this.noInstalledAndroidPackages = new ArrayList<>();
            for (ADAString noRequiredAndroidPackage : ADAnoInstalledAndroidPackages) {
                this.noInstalledAndroidPackages.add(noRequiredAndroidPackage.getContent());
            }
        }
    }
}
