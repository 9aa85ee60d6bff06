#!/usr/bin/env bash
# Builds, tests and starts the programs on this machine (see README.md).
#   ./run.sh test            build and run the tests (starts MariaDB, CUPS, a local SMTP server and an Xvfb display if none runs)
#   ./run.sh diwanw [args]   start MyDbase (accounting, stock, sales and trades)
#   ./run.sh rms [args]      start MyRMS (restaurant)
set -e
cd "$(dirname "$0")"
DBPASS="${DBPASS:-diwanw}"

# Starts the MariaDB server when none answers, and lets root log in over TCP with $DBPASS
# (the program connects as root with the password it gets in args[6]).
start_db() {
  if ! mariadb-admin ping >/dev/null 2>&1 && ! mariadb-admin -uroot -p"$DBPASS" ping >/dev/null 2>&1; then
    service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
    for i in $(seq 1 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
  fi
  mariadb -uroot -e "ALTER USER 'root'@'localhost' IDENTIFIED VIA mysql_native_password USING PASSWORD('$DBPASS') OR unix_socket" 2>/dev/null \
    || mariadb -uroot -p"$DBPASS" -e "select 1" >/dev/null
}

start_display() {
  if [ -z "$DISPLAY" ]; then
    export DISPLAY=:99
    if ! xdpyinfo >/dev/null 2>&1; then (Xvfb :99 -screen 0 1280x1024x24 >/dev/null 2>&1 &); sleep 2; fi
  fi
}

# Starts CUPS with a PDF printer queue (cups-pdf), the default printer, for the printer jobs when none is set up,
# and a KITCHEN queue (cups-pdf too) for the restaurant's order printer.
start_printer() {
  command -v cupsd >/dev/null 2>&1 || return 0
  if lpstat -r 2>/dev/null | grep -q 'not running'; then
    cupsd
    for i in $(seq 1 20); do lpstat -r 2>/dev/null | grep -q 'not running' || break; sleep 1; done
  fi
  lpstat -p PDF >/dev/null 2>&1 || lpadmin -p PDF -E -v cups-pdf:/ -m lsb/usr/cups-pdf/CUPS-PDF_opt.ppd 2>/dev/null
  # A second queue stands for the restaurant's kitchen (order) printer beside the receipt printer.
  lpstat -p KITCHEN >/dev/null 2>&1 || lpadmin -p KITCHEN -E -v cups-pdf:/ -m lsb/usr/cups-pdf/CUPS-PDF_opt.ppd 2>/dev/null
  # The print dialogs start on the default printer, so a machine without one gets PDF as its default.
  lpstat -d 2>/dev/null | grep -q 'system default destination:' || lpadmin -d PDF 2>/dev/null || true
}

# Starts a local SMTP server for the report e-mail tests (python3-aiosmtpd) on 127.0.0.1:2525; what it
# receives lands in the maildir target/mail. The tests point the program's mail settings at it.
start_mail() {
  [ -x /usr/bin/python3 ] && /usr/bin/python3 -c "import aiosmtpd" 2>/dev/null || return 0
  mkdir -p target
  /usr/bin/python3 -m aiosmtpd -n -l 127.0.0.1:2525 -c aiosmtpd.handlers.Mailbox "$PWD/target/mail" >/dev/null 2>&1 &
  MAILPID=$!
  trap 'kill $MAILPID 2>/dev/null' EXIT
}

classpath() {
  mvn -q -B process-classes >&2
  echo "target/classes:$(cat target/classpath.txt)"
}

JAVA_OPTS="-Djava.locale.providers=COMPAT,CLDR -Djava.library.path=target/native"
case "$1" in
  test)
    start_db; start_display; start_printer; start_mail
    DBPASS="$DBPASS" mvn -B test ;;
  diwanw)
    shift; start_db; CP=$(classpath)
    [ $# -gt 0 ] || set -- "/E/Ddiwanw" "$(hostname)" localhost "My Company" "My Company" 1 "$DBPASS"
    exec java $JAVA_OPTS -cp "$CP" MyDbase "$@" ;;
  rms)
    shift; start_db; CP=$(classpath)
    [ $# -gt 0 ] || set -- "/E/Drms" "$(hostname)" localhost "My Company" "My Company" 1 "$DBPASS"
    exec java $JAVA_OPTS -cp "$CP" MyRMS "$@" ;;
  *) echo "usage: $0 test | diwanw [args] | rms [args]"; exit 2 ;;
esac
