/* Client part of the AFP masthead: opens a new portal window and logs off. */
var AFPMasthead = {
    openNewWindow: function () {
        window.open(window.location.href);
    },
    logOff: function (url) {
        window.location.href = url;
    }
};
