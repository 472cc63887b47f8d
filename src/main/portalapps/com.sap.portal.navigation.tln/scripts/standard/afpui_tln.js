/* Client part of the AFP top-level navigation: shows one tab per top-level node. */
var AFPTln = {
    showTabs: function (titles) {
        var list = document.getElementById("afpTlnTabs");
        for (var i = 0; i < titles.length; i++) {
            var tab = document.createElement("li");
            tab.appendChild(document.createTextNode(titles[i]));
            list.appendChild(tab);
        }
    }
};
