public class MyPhone extends Screen implements MyDefs 
{

    /**
     * 
     * @param M
     * @param mode
     */
    public MyPhone(MyMenu M, int mode) 
    {
        super(M);
        MM.MS.getScrData(mode);

        // On failure the screen is disposed before start, so it is never shown.
        if (!Util.checkUserRights(2)) {
            dispose();
            return;
        }  // Check user rights

        start(M.MS.sData, mode);
        showScreen(0);
    } //end MyPhone()

    @Override
    public void clearFields() 
    {
        enableField(0);
        selectField(0);
    } //end clearFields()

} //end Class MyPhone
